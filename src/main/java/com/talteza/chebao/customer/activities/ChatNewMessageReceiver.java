/*
 * Delivers new-message broadcasts to the open ChatActivity and always aborts them. A message for
 * this chat refreshes the list and scrolls to the end, and any other message only raises a
 * notification. Group messages match by recipient, which is the group id; others match by sender.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;

class ChatNewMessageReceiver extends BroadcastReceiver {
	final ChatActivity chatActivity;

	ChatNewMessageReceiver(ChatActivity activity) {
		this.chatActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		abortBroadcast();

		String username = intent.getStringExtra("from");
		String msgid = intent.getStringExtra("msgid");
		EMMessage message = EMChatManager.getInstance().getMessage(msgid);
		ChatType type = message.getChatType();
		String toUser = username;
		if (type == ChatType.GroupChat) {
			toUser = message.getTo();
		}
		if (!toUser.equals(chatActivity.chatTargetId)) {// 消息不是发给当前会话，return
			chatActivity.notifyNewMessage(message);
			return;
		}

		chatActivity.messageAdapter.refresh();
		chatActivity.listView.setSelection(chatActivity.listView.getCount() - 1);
	}
}
