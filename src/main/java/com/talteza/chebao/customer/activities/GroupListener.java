/*
 * Turns Easemob group events into local records and UI refreshes for MessageActivity. An
 * invitation, or an application of ours being accepted, is stored as a locally built received text
 * message in the group's conversation. A new-message notification and a conversation refresh on
 * the UI thread follow. Another user's join application becomes a BEAPPLYED InviteMessage. Removal
 * and group destruction only refresh the lists, and the remaining callbacks do nothing.
 */
package com.talteza.chebao.customer.activities;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.domain.InviteMessage;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.UUID;

class GroupListener implements GroupChangeListener {

	final MessageActivity activity;

	GroupListener(MessageActivity a) {
		this.activity = a;
	}

	@Override
	public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

		String st3 = activity.getResources().getString(R.string.Invite_you_to_join_a_group_chat);
		// 创建一条邀请信息
				EMMessage msg = EMMessage.createReceiveMessage(Type.TXT);
				// The chat type is GroupChat and the recipient is the group id, so the message
				// files under the group's conversation rather than a one-to-one chat with the
				// inviter. The body is the inviter's name followed by the localized invite text.
				msg.setChatType(ChatType.GroupChat);
				msg.setFrom(inviter);
				msg.setTo(groupId);
				// A random UUID gives each locally built message its own id.
				msg.setMsgId(UUID.randomUUID().toString());
				msg.addBody(new TextMessageBody(inviter + st3));
				// 保存邀请消息
				EMChatManager.getInstance().saveMessage(msg);
				// 提醒新消息
				EMNotifier.getInstance(activity.getApplicationContext()).notifyOnNewMsg();

				// Saving and notifying happen on the callback's thread; only the list refresh is
				// posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.refreshConversations();
						activity.conversationFragment.refresh();
					}
				});
	}

	/**
	 * Empty: an accepted or declined invitation adds no record and causes no refresh.
	 */
	@Override
	public void onInvitationAccpted(String groupId, String invitee, String reason) {
		
	}

	@Override
	public void onInvitationDeclined(String groupId, String invitee, String reason) {

	}

	@Override
	public void onUserRemoved(String groupId, String groupName) {
		// 刷新ui
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only this refresh is wrapped; any exception is logged and swallowed instead of
				// propagating out of the posted Runnable.
				try {
					activity.refreshConversations();
					activity.conversationFragment.refresh();
				} catch (Exception e) {
					LogUtil.logErrorMessage("MessageActivity", "refresh exception " + e.getMessage());
				}
			}
		});
	}

	
	@Override
	public void onGroupDestroy(String groupId, String groupName) {
		// 群被解散
		// 刷新ui
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.refreshConversations();
				activity.conversationFragment.refresh();
			}
		});
	}

	@Override
	public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
		// 用户申请加入群聊
		InviteMessage msg = new InviteMessage();
		msg.setFrom(applyer);
		msg.setTime(System.currentTimeMillis());
		// The group id and name set here are what mark this record as a group application; friend
		// invites keep a null group id.
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setReason(reason);
		LogUtil.logErrorMessage("MessageActivity", applyer + " 申请加入群聊：" + groupName);
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		activity.saveInviteMessage(msg);
		
	}

	@Override
	public void onApplicationAccept(String groupId, String groupName, String accepter) {

		String st4 = activity.getResources().getString(R.string.Agreed_to_your_group_chat_application);
		// 加群申请被同意
		EMMessage msg = EMMessage.createReceiveMessage(Type.TXT);
		// Built the same way as the invitation message: a received group text from the accepter to
		// the group id, saved with a fresh UUID, followed by a notification and a refresh.
		msg.setChatType(ChatType.GroupChat);
		msg.setFrom(accepter);
		msg.setTo(groupId);
		msg.setMsgId(UUID.randomUUID().toString());
		msg.addBody(new TextMessageBody(accepter + st4));
		// 保存同意消息
		EMChatManager.getInstance().saveMessage(msg);
		// 提醒新消息
		EMNotifier.getInstance(activity.getApplicationContext()).notifyOnNewMsg();
		
		// 刷新ui
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.refreshConversations();
				activity.conversationFragment.refresh();
			}
		});
		
	}

	/**
	 * Empty: a declined application leaves no trace locally.
	 */
	@Override
	public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
		
	}
	
}
