/*
 * Reads the chat type and target from the intent and shows the target's SDK conversation through
 * MessageAdapter. It registers a ChatNewMessageReceiver and, for a group, a GroupRemovedListener;
 * both are removed in onDestroy, where activeChat is also cleared. Sending builds an EMMessage,
 * hands it to EMChatManager, redraws at once and again from the send callback on the UI thread.
 * Long-pressed rows go through ContextMenu for copy or delete, and videos come back from the
 * record or pick screens and are sent as video messages.
 */
package com.talteza.chebao.customer.activities;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.talteza.chebao.R;

import java.io.File;

/**
 * 聊天页面
 * Single chat with "userId", or group chat with "chatType" 2 and "groupId"; "title" names the chat
 * and "firstMSG" waits in the input box, ready to send. Besides text it sends videos, recorded
 * (VideoRecordActivity) or picked (ImageGridActivity), and starts voice and video calls. While open
 * it is activeChat, so the other screens pass its messages on to it.
 */
public class ChatActivity extends CommonActivity implements View.OnClickListener {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/**
	 * These codes tell the results apart in onActivityResult. Both video screens share 23, so each
	 * must return "path" and "dur".
	 */
	private static final int REQUEST_CODE_CONTEXT_MENU = 3;
	private static final int REQUEST_CODE_VIDEO = 23;

	/** The open chat screen, or null. */
	public static ChatActivity activeChat;

	/** The peer's user name, or the group id. */
	String chatTargetId;
	/**
	 * 1 or 2 from the "chatType" extra; it defaults to single.
	 */
	int chatType;
	EMConversation conversation;
	/**
	 * Left package-private because ChatNewMessageReceiver reads chatTargetId, messageAdapter and
	 * listView directly.
	 */
	MessageAdapter messageAdapter;
	ListView listView;
	View loadMoreView;
	boolean isLoading;
	boolean haveMoreData = true;

	private EditText editText;
	private ChatNewMessageReceiver receiver;
	private GroupRemovedListener groupListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		// The target comes from a different extra for each type, but it keys the conversation in
		// the same way for both.
		chatTargetId = getIntent().getStringExtra(chatType == CHATTYPE_SINGLE ? "userId" : "groupId");
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.topbarTitle)).setText(title != null ? title : chatTargetId);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		// With no "firstMSG" extra the box is simply empty.
		editText.setText(getIntent().getStringExtra("firstMSG"));
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_record_video).setOnClickListener(this);
		findViewById(R.id.btn_pick_video).setOnClickListener(this);
		if (chatType == CHATTYPE_SINGLE) {
			findViewById(R.id.btn_voice_call).setOnClickListener(this);
			findViewById(R.id.btn_video_call).setOnClickListener(this);
		} else {
			// Calls are between two people; a group has its details instead.
			findViewById(R.id.btn_voice_call).setVisibility(View.GONE);
			findViewById(R.id.btn_video_call).setVisibility(View.GONE);
			findViewById(R.id.btn_group_details).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_group_details).setOnClickListener(this);
		}

		// The SDK keys conversations by peer name or group id alike.
		conversation = EMChatManager.getInstance().getConversation(chatTargetId);
		messageAdapter = new MessageAdapter(this, conversation);
		loadMoreView = findViewById(R.id.pb_load_more);
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(messageAdapter);
		listView.setOnScrollListener(new LoadMoreScrollListener(this));
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The position goes to ContextMenu and comes back in its result, so
				// onActivityResult can find the message again; the type lets the menu offer what
				// fits that kind of message.
				startActivityForResult(new Intent(ChatActivity.this, ContextMenu.class)
						.putExtra("position", position)
						.putExtra("type", messageAdapter.getItem(position).getType().ordinal()),
						REQUEST_CODE_CONTEXT_MENU);
				return true;
			}
		});
		// refresh() also clears the unread count. The list then jumps to the last row, which is
		// the newest message.
		messageAdapter.refresh();
		listView.setSelection(listView.getCount() - 1);

		// Above the list (4) and the other screens (3), which abort what they handle: the chat in
		// front gets every new message first.
		receiver = new ChatNewMessageReceiver(this);
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		filter.setPriority(5);
		registerReceiver(receiver, filter);
		if (chatType == CHATTYPE_GROUP) {
			groupListener = new GroupRemovedListener(this);
			EMGroupManager.getInstance().addGroupChangeListener(groupListener);
		}
		// Set last, once the receiver and listeners are in place.
		activeChat = this;
	}

	public String getChatUserId() {
		return chatTargetId;
	}

	/** A message for another chat arrived: only the ticker tells of it. */
	void notifyNewMessage(EMMessage message) {
		// The notification comes from CommonActivity; the list on screen is left as it is.
		showMessageNotification(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = editText.getText().toString();
			// Only a fully empty box is ignored; whitespace alone is still sent.
			if (content.length() > 0) {
				send(EMMessage.Type.TXT, new TextMessageBody(content));
				editText.setText("");
			}
			break;
		case R.id.btn_voice_call:
			startActivity(new Intent(this, VoiceCallActivity.class).putExtra("username", chatTargetId)
					.putExtra("isComingCall", false));
			break;
		case R.id.btn_video_call:
			startActivity(new Intent(this, VideoCallActivity.class).putExtra("username", chatTargetId)
					.putExtra("isComingCall", false));
			break;
		case R.id.btn_record_video:
			startActivityForResult(new Intent(this, VideoRecordActivity.class), REQUEST_CODE_VIDEO);
			break;
		case R.id.btn_pick_video:
			startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_VIDEO);
			break;
		case R.id.btn_group_details:
			startActivity(new Intent(this, GroupDetailsActivity.class).putExtra("groupId", chatTargetId));
			break;
		default:
			break;
		}
	}

	/**
	 * Used for text and for video. A group message is marked GroupChat and addressed to the group
	 * id; a single message is addressed to the peer.
	 */
	private void send(EMMessage.Type type, EMMessage.MessageBody body) {
		EMMessage message = EMMessage.createSendMessage(type);
		if (chatType == CHATTYPE_GROUP)
			message.setChatType(EMMessage.ChatType.GroupChat);
		message.addBody(body);
		message.setReceipt(chatTargetId);
		// sendMessage stores the message in the conversation, failed or not.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The adapter must be touched on the UI thread, so both outcomes refresh through
				// runOnUiThread and the message's new status shows.
				refreshOnUiThread();
			}

			@Override
			public void onError(int code, String error) {
				refreshOnUiThread();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// This first refresh shows the message while it is still sending, before any callback
		// arrives.
		messageAdapter.refresh();
		listView.setSelection(listView.getCount() - 1);
	}

	private void refreshOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				messageAdapter.refresh();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CONTEXT_MENU && data != null) {
			// ContextMenu hands back the position it was given, and that picks the message.
			EMMessage message = messageAdapter.getItem(data.getIntExtra("position", -1));
			switch (resultCode) {
			case 1: // 复制
				((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(
						((TextMessageBody) message.getBody()).getMessage());
				break;
			case 2: // 删除
				// Removes the message from the stored conversation by id, then redraws.
				conversation.removeMessage(message.getMsgId());
				messageAdapter.refresh();
				break;
			default:
				break;
			}
		} else if (requestCode == REQUEST_CODE_VIDEO && resultCode == RESULT_OK) {
			File video = new File(data.getStringExtra("path"));
			// A path to a missing file sends nothing; a missing "dur" counts as 0.
			if (video.exists())
				send(EMMessage.Type.VIDEO, new VideoMessageBody(video, data.getIntExtra("dur", 0)));
		}
	}

	@Override
	protected void onDestroy() {
		// Only clears activeChat if it still points here, so a chat screen opened later stays
		// registered.
		if (activeChat == this)
			activeChat = null;
		unregisterReceiver(receiver);
		if (groupListener != null)
			EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
		super.onDestroy();
	}
}
