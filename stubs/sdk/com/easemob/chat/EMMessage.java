/*
 * Stand-in for the chat SDK's EMMessage: one chat message (type, direction, peers, time, body and
 * boolean attributes). It is Parcelable so a broadcast can carry it as the "message" extra.
 */
package com.easemob.chat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.UUID;

/**
 * Carries a message across a broadcast as one Parcel, but keeps the body only as a content string
 * plus a length and rebuilds it from the message type. An IMAGE, VIDEO or CMD message gets its own
 * body class back. Any other type, VOICE, LOCATION and FILE included, comes back with a
 * TextMessageBody. The chat SDK's message keeps each body's own kind.
 */
public class EMMessage implements Parcelable {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum ChatType {Chat, GroupChat}

    public enum Direct {SEND, RECEIVE}

    public enum Status {CREATE, SUCCESS, FAIL}

    /** The content of a message. */
    public abstract static class MessageBody {
        /** The body as one string, which with length() is how a Parcel carries it. */
        abstract String content();

        int length() {
            return 0;
        }
    }

    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private MessageBody body;
    private Bundle attributes = new Bundle();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A message from the logged-in user; setReceipt names the peer. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** A message to the logged-in user; setFrom names the peer. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    /**
     * Only boolean attributes exist in this stub, unlike the chat SDK's EMMessage, which also
     * takes string and int attributes.
     */
    public void setAttribute(String name, boolean value) {
        attributes.putBoolean(name, value);
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        return attributes.getBoolean(name, defaultValue);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    @Override
    public String toString() {
        return "msg{id:" + msgId + ", type:" + type + ", from:" + from + ", to:" + to + ", body:"
                + (body == null ? null : body.content()) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type.name());
        out.writeString(chatType.name());
        out.writeString(direct.name());
        out.writeString(status.name());
        out.writeInt(isAcked ? 1 : 0);
        out.writeString(from);
        out.writeString(to);
        out.writeString(msgId);
        out.writeLong(msgTime);
        out.writeString(body == null ? null : body.content());
        out.writeInt(body == null ? 0 : body.length());
        out.writeBundle(attributes);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()), null);
            message.chatType = ChatType.valueOf(in.readString());
            message.direct = Direct.valueOf(in.readString());
            message.status = Status.valueOf(in.readString());
            message.isAcked = in.readInt() == 1;
            message.from = in.readString();
            message.to = in.readString();
            message.msgId = in.readString();
            message.msgTime = in.readLong();
            String content = in.readString();
            int length = in.readInt();
            if (content != null) {
                // The message type tells which body the content belongs to.
                message.body = message.type == Type.IMAGE ? new ImageMessageBody(new File(content))
                        : message.type == Type.VIDEO ? new VideoMessageBody(new File(content), length)
                        : message.type == Type.CMD ? new CmdMessageBody(content) : new TextMessageBody(content);
            }
            message.attributes = in.readBundle(EMMessage.class.getClassLoader());
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
