/*
 * Stand-in for the chat demo layer's CallReceiver: on the SDK's incoming-call broadcast it opens
 * the voice or video call screen for the caller ("from"), as an incoming call.
 */
package com.easemob.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String screen = "video".equals(intent.getStringExtra("type")) ? "VideoCallActivity" : "VoiceCallActivity";
        context.startActivity(new Intent()
                .setClassName(context, "com.talteza.chebao.customer.activities." + screen)
                .putExtra("username", intent.getStringExtra("from"))
                .putExtra("isComingCall", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
