/*
 * Stand-in for the chat SDK's EMContactManager: keeps the app's contact listener. The methods
 * marked "Stand-in entry" are the server's contact events; each tells the listener.
 */
package com.easemob.chat;

import java.util.List;

public class EMContactManager {
    static EMContactManager instance = new EMContactManager();
    private EMContactListener listener;

    public static EMContactManager getInstance() {
        return instance;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /** Stand-in entry: username asks to become a friend. */
    public void contactInvited(String username, String reason) {
        if (listener != null) {
            listener.onContactInvited(username, reason);
        }
    }

    /** Stand-in entry: username agreed to this user's friend request. */
    public void contactAgreed(String username) {
        if (listener != null) {
            listener.onContactAgreed(username);
        }
    }

    /** Stand-in entry: username refused this user's friend request. */
    public void contactRefused(String username) {
        if (listener != null) {
            listener.onContactRefused(username);
        }
    }

    /** Stand-in entry: these users became friends. */
    public void contactAdded(List<String> usernames) {
        if (listener != null) {
            listener.onContactAdded(usernames);
        }
    }

    /** Stand-in entry: these users are no longer friends. */
    public void contactDeleted(List<String> usernames) {
        if (listener != null) {
            listener.onContactDeleted(usernames);
        }
    }
}
