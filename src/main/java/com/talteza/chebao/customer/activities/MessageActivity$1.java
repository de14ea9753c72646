/*
 * Receives ack broadcasts from the chat SDK and stops them from going further. It looks the
 * message up by the "from" and "msgid" extras and marks it as acked when the condition below
 * holds.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

class MessageActivity$1 extends BroadcastReceiver
{

    MessageActivity$1(MessageActivity messageactivity)
    {
        activity = messageactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Aborted before any lookup, so even acks that change nothing don't reach lower-priority
        // receivers.
        abortBroadcast();
        String msgid = intent.getStringExtra("msgid");
        String from = intent.getStringExtra("from");
        EMConversation emconversation = EMChatManager.getInstance().getConversation(from);
        // With no conversation for the sender or no such message id, the receiver ends without
        // changing anything.
        if (emconversation != null)
        {
            EMMessage emmessage = emconversation.getMessage(msgid);
            // 当前不在此消息的单聊界面时标记为已回执
            if (emmessage != null && (ChatActivity.activeChat == null || emmessage.getChatType() != EMMessage.ChatType.Chat || !from.equals(ChatActivity.activeChat.getChatUserId())))
            {
                emmessage.isAcked = true;
                return;
            }
        }
    }

    final MessageActivity activity;
}
