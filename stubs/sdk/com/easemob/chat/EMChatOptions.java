/* Stand-in for the chat SDK's EMChatOptions: the app's hooks for the new-message notification. */
package com.easemob.chat;

public class EMChatOptions {
    OnMessageNotifyListener notifyListener;
    OnNotificationClickListener clickListener;

    public void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        clickListener = listener;
    }
}
