/* Stand-in for the chat SDK's CmdMessageBody: the action of a command (pass-through) message. */
package com.easemob.chat;

public class CmdMessageBody extends EMMessage.MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    String content() {
        return action;
    }
}
