/*
 * Stand-in for the chat SDK's EMConversation: the messages exchanged with one peer (a user id, or
 * a group id for group chat), oldest first, with the count of unread ones. All messages are kept
 * (the SDK's database); the loaded ones are the newest of them, and paging back loads older ones.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> stored = new ArrayList<EMMessage>();
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String userName) {
        this.userName = userName;
    }

    /** Stores a message; one with the id of a stored message replaces it. */
    void addMessage(EMMessage message, boolean unread) {
        EMMessage old = getMessage(message.getMsgId());
        if (old != null) {
            stored.set(stored.indexOf(old), message);
            int i = loaded.indexOf(old);
            if (i >= 0) {
                loaded.set(i, message);
            }
            return;
        }
        stored.add(message);
        loaded.add(message);
        if (unread) {
            unreadMsgCount++;
        }
    }

    public void removeMessage(String msgId) {
        EMMessage message = getMessage(msgId);
        stored.remove(message);
        loaded.remove(message);
    }

    /** Keeps only the newest messages loaded, as after a fresh login. */
    void keepLatest(int count) {
        loaded.clear();
        loaded.addAll(stored.subList(Math.max(0, stored.size() - count), stored.size()));
    }

    public EMMessage getMessage(String msgId) {
        for (EMMessage message : stored) {
            if (msgId != null && msgId.equals(message.getMsgId())) {
                return message;
            }
        }
        return null;
    }

    /** The loaded messages, oldest first; paging back adds older ones at the front. */
    public List<EMMessage> getAllMessages() {
        return loaded;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    public String getUserName() {
        return userName;
    }

    public int getMsgCount() {
        return stored.size();
    }

    public EMMessage getLastMessage() {
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    /**
     * Returns up to pageSize messages stored just before startMsgId, oldest first. When startMsgId
     * is the oldest loaded message they are loaded too, at the front of getAllMessages.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = stored.indexOf(getMessage(startMsgId));
        if (end < 0) {
            return new ArrayList<EMMessage>();
        }
        List<EMMessage> page = new ArrayList<EMMessage>(stored.subList(Math.max(0, end - pageSize), end));
        if (!loaded.isEmpty() && loaded.get(0) == stored.get(end)) {
            loaded.addAll(0, page);
        }
        return page;
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }
}
