/*
 * Specialises the chat SDK helper for this app: it supplies a ChatModel as the data model,
 * registers a receiver for incoming calls and caches the contact map between calls. The contact
 * cache is filled lazily from the model once a chat id is set. It is cleared on successful logout,
 * when the model's database is also closed. Notification hooks return null or 0, and the conflict
 * and account-removed hooks do nothing.
 */
package com.talteza.chebao;

import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.domain.User;
import com.easemob.chat.receiver.CallReceiver;

import java.util.Map;

public class ChatSdkHelper extends HXSDKHelper{
	/**
	 * Cache of the contact list; null until first loaded and again after logout.
	 */
	private Map<String, User> contacts;
	
	/**
	 * Casts the base class's hxModel to ChatModel; createModel is what produces a ChatModel here.
	 */
	public ChatModel getAppModel() {
		return (ChatModel) hxModel;
	}
	
	public void setContacts(Map<String, User> contacts) {
		this.contacts = contacts;
	}

	public Map<String, User> getContacts() {
		// Loads from the model only when a chat id exists and nothing is cached; with no id and no
		// cache it returns null. Once loaded, the same map is returned until setContacts replaces
		// it.
		if(getHXId() != null && contacts == null) {
			contacts =  getAppModel().getContactList();
		}
		return contacts;
	}
	
	void endCall() {
		// Any exception from ending the call is printed and swallowed, so callers never see it.
		try {
			EMChatManager.getInstance().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected HXSDKModel createModel() {	
		
		// Returning a ChatModel here is what lets the cast in getAppModel succeed.
		return new ChatModel(appContext); 
	}
	
	@Override
	protected void initHXOptions() {	
		super.initHXOptions();
		
		
	}
	
	@Override
	protected OnNotificationClickListener getNotificationClickListener() {	
		
		return new OnNotificationClickListener(){

			@Override
			public Intent onNotificationClick(EMMessage message) {
				return null;
			}
			
		};
	}
	
	@Override
	protected OnMessageNotifyListener getMessageNotifyListener() {	
		
		return new OnMessageNotifyListener(){

			@Override
			public String onNewMessageNotify(EMMessage message) {
				return null;
			}

			@Override
			public String onLatestMessageNotify(EMMessage message,
					int fromUsersNum, int messageNum) {	
				return null;
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				// 修改标题,这里使用默认
				return null;
			}

			@Override
			public int onSetSmallIcon(EMMessage message) {
				// 设置小图标，这里为默认
				return 0;
			}
			
		};
	}

	@Override
	protected void onConnectionConflict() {		 
		
	}

	@Override
	protected void onCurrentAccountRemoved() {
		
	}
	
	/**
	 * 初始化广播接收器
	 */
	@Override
	protected void initListener(){
		super.initListener();
		// Listens for the SDK's incoming-call broadcast action and routes it to a new CallReceiver
		// registered on appContext.
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		appContext.registerReceiver(new CallReceiver(), callFilter);
	}

	@Override
	public HXSDKModel getModel() {
		return getAppModel();
	}

	@Override
	public void logout(final EMCallBack callback) {
		// The caller's callback is wrapped so local state is reset before it is told of success; a
		// null callback is accepted for every event.
		super.logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				// Clearing the cache makes the next getContacts reload from the model for
				// whichever account signs in next.
				setContacts(null);
				getAppModel().closeDB();
				if(callback != null) {
					callback.onSuccess();
				}
			}
			
			@Override
			public void onError(int code, String message) {
				if(callback != null) {
					callback.onError(code, message);
				}
			}
			
			@Override
			public void onProgress(int progress, String status) {
				if(callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}
}
