/*
 * Keeps local contact data in step with Easemob contact events for MessageActivity. Added and
 * deleted names update the map from CheBao.getInstance().getContacts() and activity.userDao. A
 * deletion also drops that user's invite messages, closes an open ChatActivity with that user, and
 * refreshes the conversation list on the UI thread. Incoming invitations and agreements become
 * InviteMessage records passed to activity.saveInviteMessage, while refusals are only logged.
 */
package com.talteza.chebao.customer.activities;

import android.widget.Toast;

import com.easemob.chat.EMContactListener;
import com.easemob.chat.domain.InviteMessage;
import com.easemob.chat.domain.User;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ContactListener implements EMContactListener {

	final MessageActivity activity;

	ContactListener(MessageActivity a) {
		this.activity = a;
	}

	@Override
	public void onContactAdded(List<String> usernameList) {
		// 保存增加的联系人
		Map<String, User> localUsers = CheBao.getInstance().getContacts();
		Map<String, User> toAddUsers = new HashMap<String, User>();
		for (String username : usernameList) {
			User user = activity.createUser(username);
			// Only names missing from the local map are written to userDao. Every name still goes
			// into toAddUsers, so an existing map entry is replaced by the User that createUser
			// just built.
			if (!localUsers.containsKey(username)) {
				activity.userDao.saveContact(user);
			}
			toAddUsers.put(username, user);
		}
		// The map is merged once, after the loop, rather than once per name.
		localUsers.putAll(toAddUsers);
	}

	@Override
	public void onContactDeleted(final List<String> usernameList) {
		// 被删除
		Map<String, User> localUsers = CheBao.getInstance().getContacts();
		// Each name is removed from memory, from userDao and from inviteMessageDao. An empty list
		// skips all of this, but the UI refresh below still runs.
		for (String username : usernameList) {
			localUsers.remove(username);
			activity.userDao.deleteContact(username);
			activity.inviteMessageDao.deleteMessage(username);
		}
			activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 如果正在与此用户的聊天页面
				String st10 = activity.getResources().getString(R.string.have_you_removed);
				// activeChat is a static reference to the open chat screen. If its user is among
				// the deleted names, a toast shows and that screen is finished before the lists
				// refresh.
				if (ChatActivity.activeChat != null&& usernameList.contains(ChatActivity.activeChat.getChatUserId())) {
					Toast.makeText(activity, ChatActivity.activeChat.getChatUserId() + st10, Toast.LENGTH_LONG)
					.show();
					ChatActivity.activeChat.finish();
				}
				activity.refreshConversations();
				activity.conversationFragment.refresh();
			}
		});
	}

	@Override
	public void onContactInvited(String username, String reason) {
		List<InviteMessage> msgs = activity.inviteMessageDao.getMessagesList();

		for (InviteMessage inviteMessage : msgs) {
			// Earlier invites from this user with no group id are deleted before the new record is
			// saved. A group id marks an invite as a group one (see
			// GroupListener.onApplicationReceived).
			if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
				activity.inviteMessageDao.deleteMessage(username);
			}
		}
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		msg.setReason(reason);
		LogUtil.logErrorMessage("MessageActivity", username + "请求加你为好友,reason: " + reason);
		// 设置相应status
		msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
		activity.saveInviteMessage(msg);
	}

	@Override
	public void onContactAgreed(String username) {
		List<InviteMessage> msgs = activity.inviteMessageDao.getMessagesList();
		for (InviteMessage inviteMessage : msgs) {
			// Any stored invite message from this user, group or not, ends the method, so no
			// BEAGREED record is added in that case.
			if (inviteMessage.getFrom().equals(username)) {
				return;
			}
		}
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		LogUtil.logErrorMessage("MessageActivity", username + "同意了你的好友请求");
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
		activity.saveInviteMessage(msg);

	}

	@Override
	public void onContactRefused(String username) {
		// Nothing is stored here; the username doubles as the log tag.
		LogUtil.logErrorMessage(username, username + "拒绝了你的好友请求");
	}
}
