/*
 * Stand-in for the chat SDK helper layer's HXSDKHelper: the process-wide chat helper. onInit
 * starts the chat service, hands it the app's notification hooks and listens for the connection
 * conflicts the app handles; subclasses give the model.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;

public abstract class HXSDKHelper {
    private static HXSDKHelper me;
    protected Context appContext;
    protected HXSDKModel hxModel;
    private String hxId;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public void onInit(Context context) {
        appContext = context;
        hxModel = createModel();
        EMChat.getInstance().init(context);
        initHXOptions();
        initListener();
    }

    protected abstract HXSDKModel createModel();

    public HXSDKModel getModel() {
        return hxModel;
    }

    protected void initHXOptions() {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNotifyText(getMessageNotifyListener());
        options.setOnNotificationClickListener(getNotificationClickListener());
    }

    protected OnMessageNotifyListener getMessageNotifyListener() {
        return null;
    }

    protected OnNotificationClickListener getNotificationClickListener() {
        return null;
    }

    protected void initListener() {
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                if (error == EMChatManager.ERROR_CONNECTION_CONFLICT) {
                    onConnectionConflict();
                } else if (error == EMChatManager.ERROR_USER_REMOVED) {
                    onCurrentAccountRemoved();
                }
            }
        });
    }

    /** The account logged in on another device. */
    protected void onConnectionConflict() {
    }

    /** The account was removed on the server. */
    protected void onCurrentAccountRemoved() {
    }

    public String getHXId() {
        if (hxId == null) {
            hxId = hxModel.getHXId();
        }
        return hxId;
    }

    public void setHXId(String hxId) {
        hxModel.saveHXId(hxId);
        this.hxId = hxId;
    }

    public void setPassword(String password) {
        hxModel.savePassword(password);
    }

    /** Whether a user is logged in to the chat service. */
    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
    }
}
