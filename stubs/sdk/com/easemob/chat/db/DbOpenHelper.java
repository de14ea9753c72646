/*
 * Stand-in for the chat demo layer's database helper: the SQLite database of the chat user's
 * contacts and invitations, one per chat id, in the app's storage.
 */
package com.easemob.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.applib.controller.HXSDKHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    static final String USERS = "users";
    static final String INVITES = "new_friends_msgs";
    private static DbOpenHelper instance;
    private final Context context;

    private DbOpenHelper(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
    }

    /** The database of the current chat id; a new id opens its own. */
    public static synchronized DbOpenHelper getInstance(Context context) {
        HXSDKHelper helper = HXSDKHelper.getInstance();
        String id = helper == null ? null : helper.getHXId();
        String name = (id == null ? "" : id + "_") + "chat.db";
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext || !name.equals(instance.getDatabaseName())) {
            closeDB();
            instance = new DbOpenHelper(appContext, name);
        }
        return instance;
    }

    public static synchronized void closeDB() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + USERS + " (username TEXT PRIMARY KEY, nick TEXT)");
        db.execSQL("CREATE TABLE " + INVITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, "
                + "groupid TEXT, groupname TEXT, time INTEGER, reason TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
