/* Stand-in for the chat demo layer's InviteMessgeDao (sic): the stored friend and group requests. */
package com.easemob.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.easemob.chat.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

public class InviteMessgeDao {
    private final Context context;

    public InviteMessgeDao(Context context) {
        this.context = context;
    }

    public void saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put("username", message.getFrom());
        values.put("groupid", message.getGroupId());
        values.put("groupname", message.getGroupName());
        values.put("time", message.getTime());
        values.put("reason", message.getReason());
        values.put("status", message.getStatus() == null ? null : message.getStatus().name());
        DbOpenHelper.getInstance(context).getWritableDatabase().insert(DbOpenHelper.INVITES, null, values);
    }

    /** All stored requests, newest first. */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        Cursor cursor = DbOpenHelper.getInstance(context).getReadableDatabase().query(DbOpenHelper.INVITES,
                new String[]{"username", "groupid", "groupname", "time", "reason", "status"},
                null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                InviteMessage message = new InviteMessage();
                message.setFrom(cursor.getString(0));
                message.setGroupId(cursor.getString(1));
                message.setGroupName(cursor.getString(2));
                message.setTime(cursor.getLong(3));
                message.setReason(cursor.getString(4));
                String status = cursor.getString(5);
                message.setStatus(status == null ? null : InviteMessage.InviteMesageStatus.valueOf(status));
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /** Deletes every request from this user. */
    public void deleteMessage(String from) {
        DbOpenHelper.getInstance(context).getWritableDatabase()
                .delete(DbOpenHelper.INVITES, "username = ?", new String[]{from});
    }
}
