/*
 * The list lives in conversations, which is cleared and refilled on each onCreateView, while
 * refresh() gives the adapter a newly built list instead. loadConversations skips conversations
 * with no messages and sorts the rest by their last message time, newest first. A row's name
 * decides what opens: if the group manager knows it, a group chat starts, otherwise a single chat.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.adapter.ConversationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表
 * The conversations that hold messages, newest first, through ConversationAdapter; the search box
 * filters them by name. A row opens ChatActivity for its peer or group. ConnectionListener shows
 * connectionBar while the chat server is out of reach.
 */
public class ConversationListFragment extends Fragment {

	/**
	 * Package-private so ConnectionListener can reach them; they are looked up again in every new
	 * view.
	 */
	View connectionBar;
	TextView connectionText;
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
		connectionBar = view.findViewById(R.id.rl_error_item);
		connectionText = (TextView) view.findViewById(R.id.tv_connect_errormsg);
		// onCreateView can run again for the same fragment, for example on return from the back
		// stack, and without this clear the rows would be added twice.
		conversations.clear();
		conversations.addAll(loadConversations());
		adapter = new ConversationAdapter(getActivity(), 1, conversations);
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// Read through the adapter because an active search filter shifts the positions
				// away from conversations.
				String userName = adapter.getItem(position).getUserName();
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (EMGroupManager.getInstance().getGroup(userName) != null) {
					// 2 is ChatActivity.CHATTYPE_GROUP, the value that makes it read "groupId".
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", userName);
				} else {
					intent.putExtra("userId", userName);
				}
				// The title is the name the row shows.
				intent.putExtra("title", ((TextView) row.findViewById(R.id.name)).getText().toString());
				startActivity(intent);
			}
		});
		((EditText) view.findViewById(R.id.query)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters again on every keystroke, and an empty query shows the rows the filter
				// lets through.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	/**
	 * Reloads the list. Before the view exists there is nothing to refresh; onCreateView loads
	 * the list then.
	 */
	public void refresh() {
		// adapter is only set in onCreateView, so a call before that does nothing.
		if (adapter == null)
			return;
		adapter.refresh(loadConversations());
	}

	private List<EMConversation> loadConversations() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Skipping empty conversations also means the comparator below always finds a last
			// message.
			if (conversation.getAllMessages().size() != 0)
				list.add(conversation);
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// b before a sorts in descending order: last messages at times 200 and 100 put the
				// 200 conversation first.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		return list;
	}
}
