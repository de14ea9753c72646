/*
 * Stand-in for the chat SDK's EMGroupManager: the groups this user is in, which are the ones it
 * chats in or is told of, and the group listeners. The methods marked "Stand-in entry" are the
 * server's group events; each updates the groups and tells the listeners.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    static EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups.values());
    }

    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** Records a group; a known name is kept when groupName is null. */
    void addGroup(String groupId, String groupName) {
        EMGroup group = groups.get(groupId);
        if (group == null || groupName != null) {
            groups.put(groupId, new EMGroup(groupId, groupName));
        }
    }

    private List<GroupChangeListener> listeners() {
        return new ArrayList<GroupChangeListener>(listeners);
    }

    /** Stand-in entry: inviter invites this user into a group. */
    public void invitationReceived(String groupId, String groupName, String inviter, String reason) {
        addGroup(groupId, groupName);
        for (GroupChangeListener listener : listeners()) {
            listener.onInvitationReceived(groupId, groupName, inviter, reason);
        }
    }

    /** Stand-in entry: applyer asks to join a group this user owns. */
    public void applicationReceived(String groupId, String groupName, String applyer, String reason) {
        for (GroupChangeListener listener : listeners()) {
            listener.onApplicationReceived(groupId, groupName, applyer, reason);
        }
    }

    /** Stand-in entry: accepter let this user into a group. */
    public void applicationAccepted(String groupId, String groupName, String accepter) {
        addGroup(groupId, groupName);
        for (GroupChangeListener listener : listeners()) {
            listener.onApplicationAccept(groupId, groupName, accepter);
        }
    }

    /** Stand-in entry: this user was removed from a group. */
    public void userRemoved(String groupId, String groupName) {
        groups.remove(groupId);
        for (GroupChangeListener listener : listeners()) {
            listener.onUserRemoved(groupId, groupName);
        }
    }

    /** Stand-in entry: a group of this user was dissolved. */
    public void groupDestroyed(String groupId, String groupName) {
        groups.remove(groupId);
        for (GroupChangeListener listener : listeners()) {
            listener.onGroupDestroy(groupId, groupName);
        }
    }
}
