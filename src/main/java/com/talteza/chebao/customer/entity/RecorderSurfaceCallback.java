/*
 * Ties the recorder's camera to its preview surface, opening the camera once the surface is
 * created and releasing it when the surface is destroyed; size or format changes are ignored.
 */
package com.talteza.chebao.customer.entity;

import android.view.SurfaceHolder;

class RecorderSurfaceCallback implements SurfaceHolder.Callback {

	final VideoRecorderView recorder;

	RecorderSurfaceCallback(VideoRecorderView recorder) {
		this.recorder = recorder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		recorder.openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		recorder.releaseCamera();
	}
}
