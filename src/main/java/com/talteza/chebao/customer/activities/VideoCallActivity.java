/*
 * Runs one video call with the peer named in the extras, either outgoing or incoming. onCreate
 * wires the local camera surface and the peer surface to their callbacks and registers
 * callStateListener with EMChatManager. It then either plays a ringback for an outgoing call or
 * rings for an incoming one. The buttons only ask EMChatManager to reject, answer or end the call.
 * The SDK reports progress through callStateListener, which updates the text and timer and, on
 * disconnect, settles the inherited callingState and duration, saves the record and finishes.
 */
package com.talteza.chebao.customer.activities;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import com.easemob.chat.CameraHelper;
import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMVideoCallHelper;
import com.talteza.chebao.R;

import java.util.UUID;

/**
 * 视频通话页面
 * Extras "username" (the peer) and "isComingCall". An outgoing call is placed by
 * CallSurfaceCallback once the peer's surface has its size; CaptureSurfaceCallback starts the
 * camera. At the end the call is saved as a video-call record.
 */
public class VideoCallActivity extends CallActivity implements View.OnClickListener {

	/**
	 * This is the shared SDK helper instance; its only use here is to build cameraHelper.
	 */
	EMVideoCallHelper callHelper;
	/**
	 * Captures from the local surface; the capture is stopped in onDestroy.
	 */
	CameraHelper cameraHelper;
	/**
	 * These two are copies of the inherited incoming and peerId values, assigned together in
	 * onCreate.
	 */
	boolean isIncomingCall;
	String calleeId;

	private TextView callStateText;
	private Chronometer callTimer;
	private View comingCallLayout;
	private View hangupButton;
	/** Set by the local hang-up, so the disconnect text tells our hang-up from the peer's. */
	private boolean hungUp;
	/**
	 * Holds the ringback stream from playSound. It stays 0 until the delayed play runs, and both
	 * acceptance and a local hang-up stop it.
	 */
	private int streamId;
	/**
	 * Every branch posts its view changes with runOnUiThread, so the listener's own thread never
	 * touches views.
	 */
	private EMCallStateChangeListener callStateListener = new EMCallStateChangeListener() {

		@Override
		public void onCallStateChanged(CallState callState, final CallError error) {
			switch (callState) {
			case CONNECTING: // 正在连接对方
			case CONNECTED: // 双方已经建立连接
				final int text = callState == CallState.CONNECTING ? R.string.Are_connected_to_each_other
						: R.string.have_connected_with;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callStateText.setText(text);
					}
				});
				break;
			case ACCEPTED: // 电话接通成功
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// soundPool exists only for outgoing calls, so it is null when an incoming
						// call is accepted.
						if (soundPool != null)
							soundPool.stop(streamId);
						callTimer.setVisibility(View.VISIBLE);
						// Resetting the base to now makes the timer count from zero at acceptance
						// rather than from screen start.
						callTimer.setBase(SystemClock.elapsedRealtime());
						callTimer.start();
						callStateText.setText(R.string.In_the_call);
						// NORMAL marks the call as answered. The disconnect branch relies on it to
						// tell an ended conversation from a call that never connected.
						callingState = CallingState.NORMAL;
					}
				});
				break;
			case DISCONNNECTED: // 电话断了
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callTimer.stop();
						// The timer text, for example "00:42", is read before the outcome is
						// chosen and becomes the stored duration.
						duration = callTimer.getText().toString();
						int text;
						// A recognised SDK error decides first; only without one does the earlier
						// callingState choose. For example, after a local refusal callingState is
						// REFUESD, the call is incoming and not NORMAL, so the text is
						// did_not_answer and the state stays REFUESD.
						if (error == CallError.REJECTED) {
							callingState = CallingState.BEREFUESD;
							text = R.string.The_other_party_refused_to_accept;
						} else if (error == CallError.ERROR_TRANSPORT) {
							// A transport failure changes only the text and leaves callingState as
							// it was.
							text = R.string.Connection_failure;
						} else if (error == CallError.ERROR_INAVAILABLE) {
							callingState = CallingState.OFFLINE;
							text = R.string.The_other_party_is_not_online;
						} else if (error == CallError.ERROR_BUSY) {
							callingState = CallingState.BUSY;
							text = R.string.The_other_is_on_the_phone_please;
						} else if (error == CallError.ERROR_NORESPONSE) {
							callingState = CallingState.NORESPONSE;
							text = R.string.The_other_party_did_not_answer_new;
						} else if (callingState == CallingState.NORMAL) {
							text = hungUp ? R.string.hang_up : R.string.The_other_is_hang_up;
						} else if (incoming) {
							// A refused incoming call keeps its REFUESD state.
							if (callingState != CallingState.REFUESD)
								callingState = CallingState.UNANSWERED;
							text = R.string.did_not_answer;
						} else {
							callingState = CallingState.CANCED;
							text = R.string.Has_been_cancelled;
						}
						callStateText.setText(text);
						// Leaves the final text visible briefly before the screen closes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								saveCallRecord(1);
								finish();
							}
						}, 200);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_call);
		// These flags let the call screen light up and show over the lock screen, and keep the
		// display on for the whole call.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		callStateText = (TextView) findViewById(R.id.tv_call_state);
		callTimer = (Chronometer) findViewById(R.id.chronometer);
		comingCallLayout = findViewById(R.id.ll_coming_call);
		hangupButton = findViewById(R.id.btn_hangup_call);
		findViewById(R.id.btn_refuse_call).setOnClickListener(this);
		findViewById(R.id.btn_answer_call).setOnClickListener(this);
		hangupButton.setOnClickListener(this);

		// Each call gets a fresh random id for its record.
		messageId = UUID.randomUUID().toString();
		calleeId = peerId = getIntent().getStringExtra("username");
		isIncomingCall = incoming = getIntent().getBooleanExtra("isComingCall", false);
		((TextView) findViewById(R.id.tv_nick)).setText(peerId);

		callHelper = EMVideoCallHelper.getInstance();
		SurfaceView localSurface = (SurfaceView) findViewById(R.id.local_surface);
		cameraHelper = new CameraHelper(callHelper, localSurface.getHolder());
		localSurface.getHolder().addCallback(new CaptureSurfaceCallback(this));
		((SurfaceView) findViewById(R.id.opposite_surface)).getHolder().addCallback(new CallSurfaceCallback(this));
		// The listener is registered before any call is placed or answered, so no state change is
		// missed. onBackPressed and onDestroy remove it.
		EMChatManager.getInstance().addVoiceCallStateChangeListener(callStateListener);

		if (!incoming) {
			// 呼出电话: the ringback plays once the sample has loaded.
			soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
			soundId = soundPool.load(this, R.raw.outgoing, 1);
			comingCallLayout.setVisibility(View.INVISIBLE);
			hangupButton.setVisibility(View.VISIBLE);
			callStateText.setText(R.string.Are_connected_to_each_other);
			handler.postDelayed(new Runnable() {
				public void run() {
					streamId = playSound();
				}
			}, 300);
		} else {
			// For an incoming call, ringtone mode and the speaker make the ring audible.
			// getRingtone can return null, for example when no default ringtone is set, hence the
			// check.
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(true);
			ringtone = RingtoneManager.getRingtone(this,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			if (ringtone != null)
				ringtone.play();
		}
	}

	@Override
	public void onClick(View v) {
		// If the SDK call throws, the screen saves its record and closes right here instead of
		// waiting for the listener's disconnect branch.
		switch (v.getId()) {
		case R.id.btn_refuse_call: // 拒绝接听
			if (ringtone != null)
				ringtone.stop();
			// This is set before rejectCall so that the disconnect branch sees REFUESD and keeps
			// it.
			callingState = CallingState.REFUESD;
			try {
				EMChatManager.getInstance().rejectCall();
			} catch (Exception e) {
				e.printStackTrace();
				saveCallRecord(1);
				finish();
			}
			break;
		case R.id.btn_answer_call: // 接听电话
			comingCallLayout.setVisibility(View.INVISIBLE);
			hangupButton.setVisibility(View.VISIBLE);
			if (ringtone != null)
				ringtone.stop();
			enableSpeakerphone();
			try {
				EMChatManager.getInstance().answerCall();
			} catch (Exception e) {
				e.printStackTrace();
				saveCallRecord(1);
				finish();
			}
			break;
		case R.id.btn_hangup_call: // 挂电话
			if (soundPool != null)
				soundPool.stop(streamId);
			// This is set before endCall so that the disconnect text reads hang_up instead of the
			// peer's hang-up.
			hungUp = true;
			try {
				EMChatManager.getInstance().endCall();
			} catch (Exception e) {
				e.printStackTrace();
				saveCallRecord(1);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back saves the record itself, so the disconnect that endCall brings is not handled.
		EMChatManager.getInstance().removeCallStateChangeListener(callStateListener);
		EMChatManager.getInstance().endCall();
		// The listener was removed above, so duration must be taken here instead of in its
		// disconnect branch.
		duration = callTimer.getText().toString();
		saveCallRecord(1);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removing the listener first stops a late disconnect callback from touching this
		// destroyed screen's views.
		EMChatManager.getInstance().removeCallStateChangeListener(callStateListener);
		cameraHelper.stopCapture();
		super.onDestroy();
	}
}
