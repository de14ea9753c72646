/*
 * Stand-in for the chat SDK's EMNotifier: posts the new-message notification for the newest
 * message, worded by the app's OnMessageNotifyListener and opening the Intent of its
 * OnNotificationClickListener, with plain defaults where they give null or 0.
 */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.utils.CommonUtils;

public class EMNotifier {
    private static final int NOTIFICATION_ID = 0x3e3;
    private static final String CHANNEL_ID = "chat_messages";
    private static EMNotifier instance;
    private final Context context;

    private EMNotifier(Context context) {
        this.context = context;
    }

    public static synchronized EMNotifier getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new EMNotifier(context.getApplicationContext());
        }
        return instance;
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Tells of the newest stored message and of the unread count over all conversations. */
    public void notifyOnNewMsg() {
        EMMessage last = null;
        int users = 0;
        int unread = 0;
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            EMMessage message = conversation.getLastMessage();
            if (message != null && (last == null || message.getMsgTime() >= last.getMsgTime())) {
                last = message;
            }
            if (conversation.getUnreadMsgCount() > 0) {
                users++;
                unread += conversation.getUnreadMsgCount();
            }
        }
        if (last == null) {
            return;
        }
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        OnMessageNotifyListener texts = options.notifyListener;
        String title = texts == null ? null : texts.onSetNotificationTitle(last);
        String ticker = texts == null ? null : texts.onNewMessageNotify(last);
        String text = texts == null ? null : texts.onLatestMessageNotify(last, users, unread);
        int icon = texts == null ? 0 : texts.onSetSmallIcon(last);
        Intent click = options.clickListener == null ? null : options.clickListener.onNotificationClick(last);
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        if (ticker == null) {
            ticker = last.getFrom() + ": " + CommonUtils.getMessageDigest(last, context);
        }
        if (text == null) {
            text = users + "个联系人发来" + unread + "条消息";
        }
        if (icon == 0) {
            icon = context.getApplicationInfo().icon;
        }
        if (click == null) {
            click = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(ticker)
                .setWhen(last.getMsgTime()).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager().notify(NOTIFICATION_ID, builder.build());
    }

    void cancel() {
        manager().cancel(NOTIFICATION_ID);
    }
}
