package com.talteza.chebao.customer.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.utils.CommonUtils;
import com.easemob.chat.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.talteza.chebao.R;

import java.util.Date;

/**
 * The open chat's messages, oldest first. They are read from the conversation on every call, so
 * the older messages LoadMoreScrollListener loads show after notifyDataSetChanged. Sent messages
 * sit on the right, received ones on the left with their sender.
 */
class MessageAdapter extends BaseAdapter {
	private final Context context;
	private final EMConversation conversation;
	private final LayoutInflater inflater;

	MessageAdapter(Context context, EMConversation conversation) {
		this.context = context;
		this.conversation = conversation;
		inflater = LayoutInflater.from(context);
	}

	/** Shows the conversation as it is now; the messages on screen count as read. */
	void refresh() {
		conversation.resetUnreadMsgCount();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return conversation.getAllMessages().size();
	}

	@Override
	public EMMessage getItem(int position) {
		return conversation.getAllMessages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.row_chat_message, parent, false);
		EMMessage message = getItem(position);
		boolean sent = message.direct == EMMessage.Direct.SEND;
		((LinearLayout) convertView).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(
				DateUtils.getTimestampString(new Date(message.getMsgTime())));
		TextView from = (TextView) convertView.findViewById(R.id.tv_userid);
		from.setVisibility(sent ? View.GONE : View.VISIBLE);
		from.setText(message.getFrom());
		// A text shows in full; other kinds show the word for their kind.
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(SmileUtils.getSmiledText(context,
				CommonUtils.getMessageDigest(message, context)), TextView.BufferType.SPANNABLE);
		return convertView;
	}
}
