/*
 * Runs a camera preview for scanning codes and hands frame decoding to CaptureActivityHandler,
 * returning the decoded text as "barcodeValue" with RESULT_OK, or RESULT_CANCELED on back. Each
 * onResume builds a new CameraManager and opens the camera at once if the preview surface already
 * exists; otherwise it waits for surfaceCreated. onPause quits the handler and closes the camera,
 * so the next resume starts fresh. A successful decode plays an optional beep, vibrates and
 * finishes.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.decode.CaptureActivityHandler;
import com.talteza.chebao.customer.decode.InactivityTimer;
import com.talteza.chebao.customer.decode.ViewfinderView;
import com.talteza.chebao.customer.decode.camera.CameraManager;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描二维码页面
 */
public class ScanerActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Null until the first onResume; it is replaced on every resume and shared with the viewfinder
	 * view.
	 */
	CameraManager cameraManager;

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
	 * opening the camera now or waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on each resume and passed unchanged into a new CaptureActivityHandler.
	 */
	private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep, vibrate;
	private SurfaceView surfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);

		// Keeps the screen from sleeping while the camera is aimed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the scan; the focus and camera keys are consumed so they neither reach the
		// system nor do anything here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_FOCUS
				|| keyCode == KeyEvent.KEYCODE_CAMERA) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Quitting and nulling the handler lets initCamera build a new one after the next
			// resume.
			handler.quit();
			handler = null;
		}
		cameraManager.closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// A fresh manager is created each resume because onPause has closed the previous one's
		// camera.
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// Without a surface yet, this activity registers as callback so surfaceCreated opens
			// the camera later.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate-only ringer modes turn the beep off; vibration stays on either way.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	/**
	 * Any IOException or RuntimeException from opening the camera returns early, so no handler is
	 * made and no decoding starts. A handler that already exists is kept.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for the same surface when onResume has already
		// done so.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Puts the decoded text under "barcodeValue"; the bitmap argument is not used.
	 */
	public void handleDecode(com.google.zxing.Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		Intent data = new Intent();
        data.putExtra("barcodeValue", obj.getText());
        setResult(RESULT_OK, data);
        finish();
	}

	/**
	 * 初始化扫描声音
	 */
	private void initBeepSound() {
		// The player is built once and only when the beep is allowed; if the "qrbeep.ogg" asset
		// fails to load, mediaPlayer goes back to null and playBeepSoundAndVibrate skips the
		// sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file;
			try {
				file = getAssets().openFd("qrbeep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at one tenth of full volume on both channels.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next decode's start() begins from the top of the
			// clip.
			mediaPlayer.seekTo(0);
		}
	};
}
