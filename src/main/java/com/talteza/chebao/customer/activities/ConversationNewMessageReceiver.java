/*
 * Handles new-message broadcasts carrying "from" and "msgid" extras for MessageActivity. The
 * message is fetched by id from EMChatManager. Unless ChatActivity is already showing that
 * conversation, the broadcast is stopped, a notification is shown and the conversation list is
 * refreshed.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;

class ConversationNewMessageReceiver extends BroadcastReceiver{

	final MessageActivity activity;
	ConversationNewMessageReceiver(MessageActivity a){
		this.activity = a;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String from  = intent.getStringExtra("from");
		String msgId = intent.getStringExtra("msgid");
		EMMessage msg = EMChatManager.getInstance().getMessage(msgId);
		// Group messages are matched on the recipient (the group id) and all others on the sender.
		// On a match nothing happens, so the broadcast goes on to later receivers.
		if(ChatActivity.activeChat != null
				&& (msg.getChatType() == ChatType.GroupChat ? msg.getTo().equals(ChatActivity.activeChat.getChatUserId()): from.equals(ChatActivity.activeChat.getChatUserId()))){
			// 如果正在与此用户的聊天页面
		}else{
			// abortBroadcast only has effect on an ordered broadcast; it keeps lower-priority
			// receivers from getting it.
			abortBroadcast(); // 拦截广播，不再向后分发
			// 消息加入到消息列表中
			activity.showMessageNotification(msg);
			//刷新ui
			activity.refreshConversations();
			activity.conversationFragment.refresh();
		}
		}
		
}
