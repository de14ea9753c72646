/* Stand-in for the chat SDK's EMCallStateChangeListener: told as a voice or video call changes state. */
package com.easemob.chat;

public interface EMCallStateChangeListener {
    enum CallState {CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED}

    /** Why a call ended; null when it ended normally. */
    enum CallError {REJECTED, ERROR_TRANSPORT, ERROR_INAVAILABLE, ERROR_BUSY, ERROR_NORESPONSE}

    void onCallStateChanged(CallState callState, CallError error);
}
