/*
 * Stand-in for the chat SDK's EMChatManager: the chat service, inside the process. It knows the
 * logged-in user, keeps the conversations per peer, the connection and the call state, and
 * announces what the server pushes through the SDK's broadcasts. The methods marked "Stand-in
 * entry" play the server's side: a message, ack, call or connection change from outside.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.easemob.util.EasyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** Disconnect codes: the account logged in on another device, or the account was removed. */
    public static final int ERROR_CONNECTION_CONFLICT = -1014;
    public static final int ERROR_USER_REMOVED = -1023;
    private static final int ERROR_INVALID_LOGIN = -1005;
    private static final int ERROR_NOT_CONNECTED = -1001;
    /** How many of a conversation's newest messages a login loads. */
    private static final int LOADED_AT_LOGIN = 20;

    static EMChatManager instance = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final List<EMCallStateChangeListener> callListeners = new ArrayList<EMCallStateChangeListener>();
    private String currentUser;
    private boolean connected;
    private String callPeer;
    private boolean callIncoming;
    private boolean logoutFails;

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_LOGIN, "username or password is empty");
            return;
        }
        currentUser = username;
        for (EMConversation conversation : conversations.values()) {
            conversation.keepLatest(LOADED_AT_LOGIN);
        }
        reconnect();
        callback.onSuccess();
    }

    /** Stand-in entry: the next logout fails, as when the chat server cannot be reached. */
    public void failNextLogout() {
        logoutFails = true;
    }

    public void logout(EMCallBack callback) {
        if (logoutFails) {
            logoutFails = false;
            callback.onError(ERROR_NOT_CONNECTED, "not connected to the chat server");
            return;
        }
        endCall();
        currentUser = null;
        connected = false;
        callback.onSuccess();
    }

    /** Accepts the nick of the logged-in user (nothing here shows it); false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg";
    }

    public String getCmdMessageBroadcastAction() {
        return "easemob.cmdmsg";
    }

    public String getIncomingCallBroadcastAction() {
        return "easemob.incomingcall";
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** The app's UI is in front again: the pending new-message notification is withdrawn. */
    public void activityResumed() {
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            EMNotifier.getInstance(context).cancel();
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with a user or group id; it is created when there is none. */
    public EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Stores a message; a received one counts as unread. */
    public void saveMessage(EMMessage message) {
        saveMessage(message, true);
    }

    /** Stores a message; a received one counts as unread only when unread is true. */
    public void saveMessage(EMMessage message, boolean unread) {
        store(message, unread && message.direct == EMMessage.Direct.RECEIVE);
    }

    /** Sends a message to its peer and stores it; it fails while nobody is connected. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        message.status = connected ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        store(message, false);
        if (connected) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR_NOT_CONNECTED, "not connected to the chat server");
        }
    }

    private void store(EMMessage message, boolean unread) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        String peer = group || message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
        if (group) {
            EMGroupManager.getInstance().addGroup(peer, null);
        }
        getConversation(peer).addMessage(message, unread);
    }

    /**
     * Stand-in entry: a message from the other side arrives. A command message is announced by
     * the cmd broadcast (extras "msgid", "from", "message"); any other is stored, counted unread
     * and announced by the new-message broadcast (extras "from", "msgid"), with a notification
     * while the app is in the background.
     */
    public void receiveMessage(EMMessage message) {
        message.direct = EMMessage.Direct.RECEIVE;
        Intent intent;
        if (message.getType() == EMMessage.Type.CMD) {
            intent = new Intent(getCmdMessageBroadcastAction()).putExtra("message", message);
        } else {
            store(message, true);
            intent = new Intent(getNewMessageBroadcastAction());
        }
        intent.putExtra("from", message.getFrom()).putExtra("msgid", message.getMsgId());
        Context context = EMChat.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        context.sendOrderedBroadcast(intent.setPackage(context.getPackageName()), null);
        if (message.getType() != EMMessage.Type.CMD && !EasyUtils.isAppRunningForeground(context)) {
            EMNotifier.getInstance(context).notifyOnNewMsg();
        }
    }

    /** Stand-in entry: the peer from has read the message msgId; told by the ack broadcast. */
    public void receiveAck(String from, String msgId) {
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(getAckMessageBroadcastAction()).putExtra("from", from).putExtra("msgid", msgId);
            context.sendOrderedBroadcast(intent.setPackage(context.getPackageName()), null);
        }
    }

    /** Stand-in entry: the connection to the server is lost with an error code. */
    public void disconnect(int error) {
        connected = false;
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
            listener.onDisconnected(error);
        }
    }

    /** Stand-in entry: the connection of the logged-in user comes back (as at login). */
    public void reconnect() {
        connected = currentUser != null;
        if (connected) {
            for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
                listener.onConnected();
            }
        }
    }

    // ---- calls ----

    public void addVoiceCallStateChangeListener(EMCallStateChangeListener listener) {
        callListeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        callListeners.remove(listener);
    }

    private void tellCall(CallState state, CallError error) {
        for (EMCallStateChangeListener listener : new ArrayList<EMCallStateChangeListener>(callListeners)) {
            listener.onCallStateChanged(state, error);
        }
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        startCall(username);
    }

    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        startCall(username);
    }

    private void startCall(String username) throws EMServiceNotReadyException {
        if (!connected) {
            throw new EMServiceNotReadyException("not connected to the chat server");
        }
        callPeer = username;
        callIncoming = false;
        tellCall(CallState.CONNECTING, null);
        tellCall(CallState.CONNECTED, null);
    }

    /** Answers the ringing incoming call. */
    public void answerCall() {
        if (callPeer == null || !callIncoming) {
            throw new IllegalStateException("no incoming call");
        }
        tellCall(CallState.ACCEPTED, null);
    }

    /** Declines the ringing incoming call. */
    public void rejectCall() {
        if (callPeer == null) {
            throw new IllegalStateException("no call");
        }
        finishCall(null);
    }

    /** Hangs up the current call, if any. */
    public void endCall() {
        if (callPeer != null) {
            finishCall(null);
        }
    }

    private void finishCall(CallError error) {
        callPeer = null;
        tellCall(CallState.DISCONNNECTED, error);
    }

    /**
     * Stand-in entry: from calls the logged-in user. The call rings (announced by the
     * incoming-call broadcast with extras "from" and "type", "voice" or "video") until it is
     * answered, rejected or ended.
     */
    public void receiveCall(String from, boolean video) {
        callPeer = from;
        callIncoming = true;
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(getIncomingCallBroadcastAction()).putExtra("from", from)
                    .putExtra("type", video ? "video" : "voice");
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }
    }

    /** Stand-in entry: the peer of the outgoing call answers it. */
    public void receiveCallAnswer() {
        if (callPeer != null && !callIncoming) {
            tellCall(CallState.ACCEPTED, null);
        }
    }

    /** Stand-in entry: the peer ends the call; error says why (REJECTED, ERROR_BUSY, ...), null for a hang-up. */
    public void receiveCallEnd(CallError error) {
        if (callPeer != null) {
            finishCall(error);
        }
    }
}
