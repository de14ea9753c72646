/* Stand-in for the chat SDK's video-call renderer helper: it only keeps the size of the call surface. */
package com.easemob.chat;

/**
 * Video-call helper of the chat SDK. The real one renders the peer's video into the call surface;
 * this stand-in records the surface size it is told about.
 */
public class EMVideoCallHelper {
    private static EMVideoCallHelper instance;

    int width;
    int height;
    int format;

    public static synchronized EMVideoCallHelper getInstance() {
        if (instance == null)
            instance = new EMVideoCallHelper();
        return instance;
    }

    /** Called when the call surface changes size. */
    public void onWindowResize(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
