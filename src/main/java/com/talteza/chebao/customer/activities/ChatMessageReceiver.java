/*
 * Gets each new chat message broadcast and shows a notification and a new unread count, unless the
 * message belongs to the chat that is open. In that case it returns early and leaves the broadcast
 * alone.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;

/**
 * new message receiver
 */
class ChatMessageReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ChatMessageReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String username = intent.getStringExtra("from");
        String msgid = intent.getStringExtra("msgid");
        EMMessage message = EMChatManager.getInstance().getMessage(msgid);
        // Group messages are matched to the open chat by recipient, which is the group, and single
        // chats are matched by sender.
        if (ChatActivity.activeChat != null) {
            // 判断是否在和发消息的人进行聊天
            if (message.getChatType() == ChatType.GroupChat) {
                if (message.getTo().equals(ChatActivity.activeChat.getChatUserId()))
                    return;
            } else {
                if (username.equals(ChatActivity.activeChat.getChatUserId()))
                    return;
            }
        }
        // Aborting the ordered broadcast stops lower-priority receivers from also handling it. The
        // unread count is refreshed after the notification is shown.
        abortBroadcast();
        activity.showMessageNotification(message);
        activity.updateUnreadCount();
    }
}
