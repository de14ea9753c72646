package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.entity.VideoRecorderView;

/**
 * 录制视频
 * Holding recordButton records with VideoRecorderView (RecordTouchListener); a finger released
 * outside the button discards the clip. After a recording, the use button hands the file back to
 * the caller as "path", with its length in ms as "dur".
 */
public class VideoRecordActivity extends CommonActivity {

	VideoRecorderView recorder;
	boolean isCancelled;
	/** The hint shown while recording. */
	TextView recordingView;
	View recordButton;
	private View useButton;
	private long startTime;
	private int length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_record);
		recorder = (VideoRecorderView) findViewById(R.id.recorder_view);
		recordingView = (TextView) findViewById(R.id.recording_hint);
		recordButton = findViewById(R.id.btn_record);
		useButton = findViewById(R.id.btn_use_video);
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		useButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("path", recorder.getVedioRocordPath())
						.putExtra("dur", length));
				finish();
			}
		});
	}

	void onRecordStart() {
		startTime = SystemClock.elapsedRealtime();
		useButton.setVisibility(View.GONE);
		recordingView.setVisibility(View.VISIBLE);
		showSlideUpHint();
	}

	/** The recorder stops by itself after 10 s, so the length is capped there. */
	void onRecordEnd() {
		length = (int) Math.min(SystemClock.elapsedRealtime() - startTime, 10 * 1000);
		if (recorder.getVedioRocordPath().length() > 0)
			useButton.setVisibility(View.VISIBLE);
	}

	void showSlideUpHint() {
		recordingView.setText(R.string.chat_move_out_to_cancel);
	}

	void showReleaseToCancelHint() {
		recordingView.setText(R.string.chat_release_to_cancel);
	}
}
