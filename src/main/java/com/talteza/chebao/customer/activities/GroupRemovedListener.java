/*
 * Reacts to the chat SDK's group events for a ChatActivity. When the user is removed from a group,
 * or the group is destroyed, it checks whether that group is the one open in the chat. If so, it
 * shows a notice and closes the group details screen, if one is open, and then the chat itself.
 * All of this work is posted to the activity's UI thread.
 */
package com.talteza.chebao.customer.activities;

import android.widget.Toast;

import com.easemob.chat.GroupReomveListener;
import com.talteza.chebao.R;

class GroupRemovedListener extends GroupReomveListener {
	final ChatActivity chatActivity;

	GroupRemovedListener(ChatActivity activity) {
		this.chatActivity = activity;
	}

	@Override
	public void onUserRemoved(final String groupId, String groupName) {
		chatActivity.runOnUiThread(new Runnable() {
			// The text is resolved when the Runnable is built, on the callback's thread, before it
			// is posted.
			String message = chatActivity.getResources().getString(
					R.string.you_are_group);

			@Override
			public void run() {
				// Events for other groups are ignored, since only the open conversation's id is
				// compared.
				if (chatActivity.chatTargetId
						.equals(groupId)) {
					Toast.makeText(chatActivity, message,
							Toast.LENGTH_LONG).show();
					if (GroupDetailsActivity.instance != null)
						GroupDetailsActivity.instance
								.finish();
					chatActivity.finish();
				}
			}
		});
	}

	@Override
	public void onGroupDestroy(final String groupId, String groupName) {
		chatActivity.runOnUiThread(new Runnable() {
			String message = chatActivity.getResources().getString(
					R.string.the_current_group);

			@Override
			public void run() {
				if (chatActivity.chatTargetId
						.equals(groupId)) {
					Toast.makeText(chatActivity, message,
							Toast.LENGTH_LONG).show();
					if (GroupDetailsActivity.instance != null)
						GroupDetailsActivity.instance
								.finish();
					chatActivity.finish();
				}
			}
		});
	}

}
