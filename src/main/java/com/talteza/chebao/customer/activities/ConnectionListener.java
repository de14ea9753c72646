/*
 * Mirrors the chat server connection state in the connection bar of MessageActivity's conversation
 * fragment. On connect the bar is hidden; on disconnect it is shown with a message that depends on
 * whether the device has a network. Both callbacks post their view changes through runOnUiThread,
 * so the views are touched on the UI thread whatever thread the SDK calls from.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;

import com.easemob.EMConnectionListener;
import com.easemob.util.NetUtils;
import com.talteza.chebao.R;

class ConnectionListener implements EMConnectionListener{

	final MessageActivity activity;
	ConnectionListener(MessageActivity a){
		this.activity = a;
	}
	@Override
	public void onConnected() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.conversationFragment.connectionBar.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onDisconnected(final int error) {
		// Both strings are read before posting. st1 is used when NetUtils reports a network and
		// st2 when it does not.
		final String st1 = activity.getResources().getString(R.string.Less_than_chat_server_connection);
		final String st2 = activity.getResources().getString(R.string.the_current_network);
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Error codes -1023 and -1014 leave the bar exactly as it was; every other code
				// shows it.
				if(error==-1023 || error==-1014){
					// 这两个错误码不显示断线提示
				}else{
					activity.conversationFragment.connectionBar.setVisibility(View.VISIBLE);
					if (NetUtils.hasNetwork(activity)){
						activity.conversationFragment.connectionText.setText(st1);
					}
					else
						activity.conversationFragment.connectionText.setText(st2);
					
				}
			}
		});
	}
	
}
