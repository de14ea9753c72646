/* Stand-in for the chat demo layer's User: a contact, with its index header and unread count. */
package com.easemob.chat.domain;

import com.easemob.chat.EMContact;

public class User extends EMContact {
    private String header;
    private int unreadMsgCount;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
