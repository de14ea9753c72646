/*
 * Starts camera capture through the video call activity's camera helper each time the capture
 * surface changes size or format; surface creation and destruction are ignored.
 */
package com.talteza.chebao.customer.activities;

import android.view.SurfaceHolder;

class CaptureSurfaceCallback implements SurfaceHolder.Callback {
    final VideoCallActivity activity;

    CaptureSurfaceCallback(VideoCallActivity videocallactivity) {
        super();
        activity = videocallactivity;
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        activity.cameraHelper.startCapture();
    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }
}
