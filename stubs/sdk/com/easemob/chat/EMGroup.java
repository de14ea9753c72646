/* Stand-in for the chat SDK's EMGroup: a group chat known to this user; its nick is the group name. */
package com.easemob.chat;

public class EMGroup extends EMContact {
    EMGroup(String groupId, String groupName) {
        username = groupId;
        nick = groupName;
    }

    public String getGroupId() {
        return username;
    }

    /** The group's name, or its id while no name is known. */
    public String getGroupName() {
        return nick != null ? nick : username;
    }
}
