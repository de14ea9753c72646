/*
 * Loads older chat messages when the message list comes to rest at its top. It reads and writes
 * ChatActivity's loading flags, its conversation, its adapter and its views directly. Messages are
 * fetched 20 at a time from the local database, older than the first message in the adapter, using
 * the group or single-chat query by chat type. Once a batch returns fewer than 20, haveMoreData
 * turns false and further scrolling to the top stops loading.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 列表滚动监听器
 * 滚动到顶部时加载更多消息
 *
 */
class LoadMoreScrollListener implements OnScrollListener {
	final ChatActivity chatActivity;

	LoadMoreScrollListener(ChatActivity activity) {
		this.chatActivity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Work starts only when scrolling stops with row 0 visible, no load running and more
			// data expected.
			if (view.getFirstVisiblePosition() == 0 && !chatActivity.isLoading && chatActivity.haveMoreData) {
				chatActivity.loadMoreView.setVisibility(View.VISIBLE);
				List<EMMessage> messages;
				try {
					// The anchor is the id of the oldest message in the adapter, so each batch
					// continues from where the last one ended.
					if (chatActivity.chatType == ChatActivity.CHATTYPE_SINGLE)
						messages = chatActivity.conversation.loadMoreMsgFromDB(
								chatActivity.messageAdapter.getItem(0).getMsgId(), 20);
					else
						messages = chatActivity.conversation.loadMoreGroupMsgFromDB(
								chatActivity.messageAdapter.getItem(0).getMsgId(), 20);
				} catch (Exception e1) {
					// On a failed query the indicator is hidden and the flags are left as they
					// were.
					chatActivity.loadMoreView.setVisibility(View.GONE);
					return;
				}
				try {
					// Pauses the calling thread for 300 ms before the list is refreshed.
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}

				if (messages.size() != 0) {
					chatActivity.messageAdapter.notifyDataSetChanged();
					// After the refresh the list is moved to the last newly loaded row; for
					// example, 20 loaded messages select position 19.
					chatActivity.listView.setSelection(messages.size() - 1);
					if (messages.size() != 20)
						chatActivity.haveMoreData = false;
				} else {
					chatActivity.haveMoreData = false;
				}
				chatActivity.loadMoreView.setVisibility(View.GONE);
				chatActivity.isLoading = false;
			}
			break;
		}
	}
}
