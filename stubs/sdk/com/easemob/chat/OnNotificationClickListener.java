/* Stand-in for the chat SDK's OnNotificationClickListener: the Intent a tap on the new-message notification opens (null keeps the default). */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}
