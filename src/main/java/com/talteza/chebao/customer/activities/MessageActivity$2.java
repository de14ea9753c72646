/*
 * Receives command messages from the chat SDK and stops the broadcast. It logs the action and the
 * whole message, then shows a toast made of a string resource followed by the action.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.LogUtil;

class MessageActivity$2 extends BroadcastReceiver
{

    MessageActivity$2(MessageActivity messageactivity)
    {
        activity = messageactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        abortBroadcast();
        LogUtil.logErrorMessage("MessageActivity", "\u6536\u5230\u900F\u4F20\u6D88\u606F");
        intent.getStringExtra("msgid");
        // The "message" extra must hold an EMMessage whose body is a CmdMessageBody; otherwise the
        // cast or a null message throws here.
        EMMessage message = (EMMessage)intent.getParcelableExtra("message");
        String action = ((CmdMessageBody)message.getBody()).action;
        LogUtil.logErrorMessage("MessageActivity", String.format("\u900F\u4F20\u6D88\u606F\uFF1Aaction:%s,message:%s", new Object[] {
            action, message.toString()
        }));
        String prefix = activity.getResources().getString(R.string.receive_the_passthrough);
        // With action "refresh", the toast shows the receive_the_passthrough text with "refresh"
        // appended right after it.
        Toast.makeText(activity, (new StringBuilder()).append(prefix).append(action).toString(), 0).show();
    }

    final MessageActivity activity;
}
