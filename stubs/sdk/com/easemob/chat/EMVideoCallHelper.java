/* Stand-in for the chat SDK's video-call renderer helper: the real one renders the peer's video into the call surface; this one draws nothing. */
package com.easemob.chat;

public class EMVideoCallHelper {
    private static final EMVideoCallHelper instance = new EMVideoCallHelper();

    public static EMVideoCallHelper getInstance() {
        return instance;
    }

    /** Called when the call surface changes size. */
    public void onWindowResize(int width, int height, int format) {
    }
}
