/* Stand-in for the chat SDK's camera capture helper of video calls: it keeps the start flag, no camera is driven. */
package com.easemob.chat;

import android.view.SurfaceHolder;

/** Camera capture for a video call. The start flag tells whether the outgoing call was placed. */
public class CameraHelper {
    private boolean started;

    /** The real helper draws the local preview into holder and feeds callHelper; no camera is used here. */
    public CameraHelper(EMVideoCallHelper callHelper, SurfaceHolder holder) {
    }

    public boolean isStarted() {
        return started;
    }

    public void setStartFlag(boolean started) {
        this.started = started;
    }

    public void startCapture() {
    }

    public void stopCapture() {
    }
}
