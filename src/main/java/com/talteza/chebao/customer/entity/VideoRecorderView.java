/*
 * A layout holding a camera preview surface, a playback surface, a play button and two progress
 * bars. It records clips of up to ten seconds to a temp .mp4 under external storage and can play
 * the last clip back. Only the (Context, AttributeSet) constructor inflates the layout and opens
 * the camera; the other constructors leave the view fields null. startRecord creates the file,
 * reopens the camera, configures and starts a MediaRecorder and runs a 50 ms progress timer.
 * stopRecord, the timer's 200th tick or cancelRecord stop and release the recorder and the camera.
 */
package com.talteza.chebao.customer.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talteza.chebao.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义录像界面
 * 
 */
@SuppressLint("NewApi")
public class VideoRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {

	private SurfaceView previewSurface;
	private SurfaceHolder previewHolder;

	private MediaRecorder recorder;
	private Camera camera;

	private MediaPlayer mediaPlayer;

	private SurfaceView playSurface;

	private File videoFile;

	/**
	 * recording guards against double starts and stops. recorded makes getVedioRocordPath return
	 * the file path.
	 */
	private boolean recording;

	ImageView playButton;

	ProgressBar leftProgress;

	ProgressBar rightProgress;

	private Timer progressTimer;

	/**
	 * Counts timer ticks from 0 to 200 while recording.
	 */
	int progress;

	private Context context;

	private String cacheDir;

	private boolean recorded = false;

	VideoRecorderListener recorderListener;

	/**
	 * Receives what 1 from the timer thread and stops the recording on the handler's thread.
	 * stopRecord itself ignores repeat calls.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				stopRecord();
				break;
			}
		}

	};

	public VideoRecorderView(Context context) {
		super(context, null);
		this.context = context;

	}

	public VideoRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initView();
	}

	public VideoRecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.ui_recorder, this);
		this.previewSurface = (SurfaceView) findViewById(R.id.surfaceview);
		this.playSurface = (SurfaceView) findViewById(R.id.playView);
		this.playButton = (ImageView) findViewById(R.id.playVideo);
		this.leftProgress = (ProgressBar) findViewById(R.id.progressBar_left);
		this.rightProgress = (ProgressBar) findViewById(R.id.progressBar_right);
		// 200 steps of 50 ms cover the 10,000 ms maximum duration. At rest the left bar is full
		// and the right bar is empty.
		leftProgress.setMax(200);
		rightProgress.setMax(200);
		leftProgress.setProgress(200);

		previewHolder = previewSurface.getHolder();
		previewHolder.addCallback(new RecorderSurfaceCallback(this));
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		openCamera();

		playButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playRecord();
			}
		});

		// Read by createVideoFile, so recording depends on this constructor having run.
		cacheDir = Environment.getExternalStorageDirectory() + "/chebao/video_cache";
	}

	/**
	 * Any held camera is released first. If open fails, camera stays null and no preview starts.
	 */
	final void openCamera() {
		if (camera != null) {
			releaseCamera();
		}

		try {
			camera = Camera.open();
		} catch (Exception er) {
			er.printStackTrace();
			releaseCamera();
		}
		if (camera != null) {
			// Rotates the preview 90 degrees, matching the recorder's orientation hint.
			camera.setDisplayOrientation(90);
			try {
				camera.setPreviewDisplay(previewHolder);
			} catch (IOException er) {
				er.printStackTrace();
			}
			camera.startPreview();
			// Focusing needs a running preview.
			camera.autoFocus(null);
			// Unlocking lets MediaRecorder take over the camera through setCamera.
			camera.unlock();
		}
	}

	/**
	 * 配置MediaRecorder()
	 */
	private void configRecorder() {
		// A new recorder is built for each recording. releaseRecorder drops the previous one.
		recorder = new MediaRecorder();
		recorder.reset();

		if (camera != null) {
			recorder.setCamera(camera);
		}
		recorder.setOnErrorListener(this);
		recorder.setPreviewDisplay(previewHolder.getSurface());

		// MediaRecorder needs its sources before the output format, and its encoders and sizes
		// after it.
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);

		// CIF size at 16 fps. The bitrate works out to 5*1024*1024/10 = 524,288 bits per second.
		recorder.setVideoSize(352, 288);
		recorder.setVideoFrameRate(16);
		recorder.setVideoEncodingBitRate(5 * 1024 * 1024 / 10);

		recorder.setOrientationHint(90);

		// 10,000 ms, the same as the timer's 200 ticks × 50 ms.
		recorder.setMaxDuration(10 * 1000);

		// videoFile must be non-null; startRecord returns early when it is not.
		recorder.setOutputFile(videoFile.getAbsolutePath());
	}

	/**
	 * 开始录制视频
	 */
	private void startRecording() {
		try {
			// A failure is only logged; startRecord continues and still marks recording.
			recorder.prepare();

			recorder.start();

		} catch (IOException er) {
			er.printStackTrace();
		}
	}

	/**
	 * 停止录制视频
	 */
	private void stopRecording() {
		// Returns the bars to their rest state and cancels the timer so no more ticks arrive.
		this.leftProgress.setProgress(200);
		this.rightProgress.setProgress(0);
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		if (recorder != null) {
			// The error listener is detached before stop. Exceptions from stop, such as a stop
			// right after start, are caught and logged.
			recorder.setOnErrorListener(null);
			recorder.setPreviewDisplay(null);

			try {
				recorder.stop();

			} catch (IllegalStateException er) {
				er.printStackTrace();
			} catch (RuntimeException er) {
				er.printStackTrace();
			} catch (Exception er) {
				er.printStackTrace();
			}
		}
	}

	/**
	 * 创建视频文件
	 */
	private void createVideoFile() {
		// Creates the directory if it is missing and a temp file named recording*.mp4. On
		// IOException, videoFile is null.
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}

		try {
			// createTempFile inserts a unique middle part into the name, so earlier clips are not
			// overwritten.
			videoFile = File.createTempFile("recording", ".mp4", cacheDirFile);
		} catch (IOException er) {
			er.printStackTrace();
			videoFile = null;
		}

	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.setOnErrorListener(null);

			try {
				recorder.release();
			} catch (IllegalStateException er) {
				er.printStackTrace();
			} catch (Exception er) {
				er.printStackTrace();
			}
		}
		// Nulled even when there was no recorder, so the next configRecorder always starts fresh.
		recorder = null;
	}

	final void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			// Relocks the camera, taking it back from the recorder before release.
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	// -----------------------------------------------------------------------------------------------
	// 对外方法
	// -----------------------------------------------------------------------------------------------

	/**
	 * ***************************开始录制***************************
	 */
	public void startRecord() {
		// Order matters: the file and the unlocked camera must exist before configRecorder uses
		// them. Without a file nothing is recorded.
		if (!recording) {

			createVideoFile();
			if (videoFile == null) {
				recorded = false;
				return;
			}
			// Releases any current camera and opens it again before configRecorder hands it to the
			// recorder.
			openCamera();
			this.playSurface.setVisibility(SurfaceView.GONE);
			this.playButton.setVisibility(SurfaceView.GONE);
			this.previewSurface.setVisibility(SurfaceView.VISIBLE);

			configRecorder();
			startRecording();
			recording = true;
			if (recorderListener != null) {
				recorderListener.onRecordStart();
			}
			// The progress counter restarts at zero for each recording.
			progress = 0;
			progressTimer = new Timer();
			// Ticks every 50 ms from 0. onProgress gets the 10,000 ms total and the elapsed ms,
			// e.g. tick 40 gives 2000. At tick 200 a stop is posted.
			progressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					progress++;
					leftProgress.setProgress(progress);
					rightProgress.setProgress(200 - progress);
					if (recorderListener != null) {
						recorderListener.onProgress(10 * 1000,
								progress * 50);
					}
					// Fires only once, on the 200th tick. The timer keeps running until
					// stopRecording cancels it.
					if (progress == 200) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}, 0, 50);

		}
	}

	/**
	 * ***************************停止录制***************************
	 */
	public void stopRecord() {
		if (recording) {
			recording = false;
			// Set before the recorder stops, so the path becomes available even if stop fails.
			recorded = true;

			stopRecording();
			releaseRecorder();
			// The camera is not reopened here, so the preview stays stopped until the next
			// startRecord.
			releaseCamera();

			// Told once the recorder has stopped, so the file is complete.
			if (recorderListener != null) {
				recorderListener.onRecordStop();
				recorderListener.onFileSaved(videoFile);
			}
			playSurface.setVisibility(SurfaceView.VISIBLE);
			playButton.setVisibility(SurfaceView.VISIBLE);
		}
	}

	/**
	 * ***************************取消录制***************************
	 */
	public void cancelRecord() {
		// These visibility changes happen even when nothing is recording.
		playSurface.setVisibility(SurfaceView.GONE);
		playButton.setVisibility(SurfaceView.GONE);
		previewSurface.setVisibility(SurfaceView.VISIBLE);
		if (recording) {
			recording = false;

			stopRecording();
			releaseRecorder();
			releaseCamera();

			recorded = false;
			// Deletes the partial file. recorded is false, so getVedioRocordPath returns an empty
			// string.
			if (videoFile.exists()) {
				videoFile.delete();
			}

			if (recorderListener != null) {
				recorderListener.onRecordCancel();
			}

			// Reopens the camera so the preview resumes for the next attempt.
			openCamera();
		}
	}

	/**
	 * ***************************播放已录制视频***************************
	 */

	public void playRecord() {
		// Needs a recorded videoFile. A new MediaPlayer is created on every call.
		previewSurface.setVisibility(SurfaceView.GONE);
		playSurface.setVisibility(SurfaceView.VISIBLE);
		playButton.setVisibility(SurfaceView.GONE);

		mediaPlayer = new MediaPlayer();

		try {
			mediaPlayer.reset();

			mediaPlayer.setDataSource(videoFile.getAbsolutePath());
			mediaPlayer.setDisplay(playSurface.getHolder());

			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception er) {
			er.printStackTrace();
		}

		// Called even if preparing or starting playback threw.
		if (recorderListener != null) {
			recorderListener.onPlayStart();
		}

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				if (recorderListener != null) {
					recorderListener.onPlayComplete();
				}

				// Shows the play button again so the clip can be replayed.
				playButton.setVisibility(SurfaceView.VISIBLE);
			}
		});
	}

	// --------------------------------------------------------------
	// 托管接口
	// --------------------------------------------------------------
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public VideoRecorderListener getRecorderListener() {
		return recorderListener;
	}

	public SurfaceView getSurfaceView() {
		return previewSurface;
	}

	public String getVedioRocordPath() {
		// Returns an empty string until a recording has stopped, and again after a cancel.
		return recorded ? videoFile.getAbsolutePath() : "";
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		if (mr != null) {
			try {
				// Puts the recorder back to its idle state. Exceptions are ignored.
				mr.reset();
			} catch (Exception er) {
			}
		}
	}

	public void setRecorderListener(VideoRecorderListener recorderListener) {
		this.recorderListener = recorderListener;
	}

	/**
	 * Replaces only the field. previewHolder and its callback still belong to the old surface.
	 */
	public void setSurfaceView(SurfaceView surfaceView) {
		this.previewSurface = surfaceView;
	}

}
