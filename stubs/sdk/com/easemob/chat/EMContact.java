/* Stand-in for the chat SDK's EMContact: a chat peer with an id and an optional nick. */
package com.easemob.chat;

public class EMContact {
    protected String username;
    protected String nick;

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }
}
