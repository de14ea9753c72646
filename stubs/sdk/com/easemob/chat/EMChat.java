/* Stand-in for the chat SDK's EMChat: starts the in-process chat service with the app's context. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private Context appContext;

    public static EMChat getInstance() {
        return instance;
    }

    /** Called once as the app starts: the service starts empty, like a fresh process. */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        EMChatManager.instance = new EMChatManager();
        EMGroupManager.instance = new EMGroupManager();
        EMContactManager.instance = new EMContactManager();
    }

    Context getAppContext() {
        return appContext;
    }

    /**
     * The app tells that its receivers and listeners are registered. This service broadcasts from
     * the start, so nothing waits for it.
     */
    public void setAppInited() {
    }
}
