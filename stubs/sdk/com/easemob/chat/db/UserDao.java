/* Stand-in for the chat demo layer's UserDao: the contacts table of the chat database. */
package com.easemob.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.easemob.chat.domain.User;

import java.util.HashMap;
import java.util.Map;

public class UserDao {
    private final Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    public void saveContact(User user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("nick", user.getNick());
        DbOpenHelper.getInstance(context).getWritableDatabase().replace(DbOpenHelper.USERS, null, values);
    }

    public void deleteContact(String username) {
        DbOpenHelper.getInstance(context).getWritableDatabase()
                .delete(DbOpenHelper.USERS, "username = ?", new String[]{username});
    }

    public Map<String, User> getContactList() {
        Map<String, User> users = new HashMap<String, User>();
        Cursor cursor = DbOpenHelper.getInstance(context).getReadableDatabase()
                .query(DbOpenHelper.USERS, new String[]{"username", "nick"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUsername(cursor.getString(0));
                user.setNick(cursor.getString(1));
                users.put(user.getUsername(), user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }
}
