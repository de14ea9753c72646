/*
 * The chat data model for this app: keeps the chat id and password in preferences, reads the
 * contact list from the chat database and closes that database on logout. The contact list always
 * holds the "item_new_friends" entry, whose unread count stands for unread invitations.
 */
package com.talteza.chebao;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.db.DbOpenHelper;
import com.easemob.chat.db.UserDao;
import com.easemob.chat.domain.User;

import java.util.Map;

public class ChatModel extends HXSDKModel {
	private static final String NEW_FRIENDS = "item_new_friends";
	private final Context context;

	public ChatModel(Context context) {
		this.context = context;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("chat_model", Context.MODE_PRIVATE);
	}

	@Override
	public void saveHXId(String hxId) {
		prefs().edit().putString("hx_id", hxId).apply();
	}

	@Override
	public String getHXId() {
		return prefs().getString("hx_id", null);
	}

	@Override
	public void savePassword(String password) {
		prefs().edit().putString("hx_pwd", password).apply();
	}

	public Map<String, User> getContactList() {
		Map<String, User> contacts = new UserDao(context).getContactList();
		if (!contacts.containsKey(NEW_FRIENDS)) {
			User newFriends = new User();
			newFriends.setUsername(NEW_FRIENDS);
			newFriends.setHeader("");
			contacts.put(NEW_FRIENDS, newFriends);
		}
		return contacts;
	}

	public void closeDB() {
		DbOpenHelper.closeDB();
	}
}
