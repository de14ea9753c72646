/*
 * Drives one voice call screen, outgoing or incoming, through the Easemob chat manager. onCreate
 * binds the views, registers a call state listener, then either places an outgoing call with a
 * ringback sound or plays the device ringtone for an incoming one. Button taps answer, refuse,
 * hang up, mute or switch the speaker, while the listener posts each state change to the UI thread
 * to update the status text, the chronometer and callingState. A disconnect or the back key saves
 * the call record and closes the screen, and onDestroy removes the listener.
 */
package com.talteza.chebao.customer.activities;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.talteza.chebao.R;

import java.util.UUID;

/**
 * 语音通话页面
 * 
 */
public class VoiceCallActivity extends CallActivity implements View.OnClickListener {
	
	private LinearLayout voiceControlLayout;
	private TextView durationTextView;
	private TextView nickTextView;
	/**
	 * Mirrors the microphone mute set through audioManager; only the mute button flips it.
	 */
	private boolean muted;
	/**
	 * Speaker toggle state; only the handsfree button flips it.
	 */
	private boolean speakerOn;
	private ImageView muteImage;
	private ImageView handsfreeImage;
	private Button refuseButton;
	private Button answerButton;
	private Button hangupButton;
	private LinearLayout comingCallLayout;

	
	TextView callStateText;

	
	/**
	 * Started when the call is accepted; its shown text becomes the saved duration on disconnect
	 * or back.
	 */
	Chronometer callTimer;

	/**
	 * Assigned only on the outgoing path in onCreate; the CONNECTING callback shows it.
	 */
	String connectingText;
	
	/**
	 * Set when the user answers an incoming call; on a disconnect with no error code it chooses
	 * between the hang-up texts and the missed or cancelled texts.
	 */
	boolean answered;
	/**
	 * Ringback stream returned by playSound, used to stop the sound on accept or hang-up; 0 until
	 * the delayed play runs.
	 */
	int streamId;
	/**
	 * Set when this side presses hang-up, so an answered call's disconnect shows "hang up" rather
	 * than the other side having hung up.
	 */
	boolean hungUp = false;
	
	/**
	 * Built during field setup on the UI thread, so the runnables posted to it run there.
	 */
	Handler handler = new Handler();
	
	/** Removed when the screen goes, so a later call does not reach this one. */
	private EMCallStateChangeListener callStateListener;

	/**
	 * Builds the listener and registers it for voice call states; onCreate calls this before
	 * makeVoiceCall so the first states of an outgoing call reach it.
	 */
	void addCallStateListener(){
	    callStateListener = new EMCallStateChangeListener() {
            
            @Override
            public void onCallStateChanged(CallState callState, CallError error) {
                switch (callState) {
                
                case CONNECTING: // 正在连接对方
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            callStateText.setText(connectingText);
                        }
                    });
                    break;
                case CONNECTED: // 双方已经建立连接
				    runOnUiThread(new Runnable() {
					    
					    @Override
					    public void run() {
						    String st3 = getResources().getString(R.string.have_connected_with);
						    callStateText.setText(st3);
					    }
				    });
				    break;
                case ACCEPTED: // 电话接通成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // soundPool exists only for outgoing calls; an exception while
                                // stopping is swallowed so the rest of the accept update still
                                // runs.
                                if(soundPool!=null){
                                    soundPool.stop(streamId);
                                }
                            } catch (Exception e) {
                            }
                            // An accepted call starts on the earpiece, and the chronometer counts
                            // from the moment of acceptance.
                            disableSpeakerphone();
                            callTimer.setVisibility(View.VISIBLE);
                            callTimer.setBase(SystemClock.elapsedRealtime());
                            callTimer.start();
                            callStateText.setText(getResources().getString(R.string.In_the_call));
                            // NORMAL marks an accepted call; for an outgoing call the disconnect
                            // branch uses it to tell a hang-up from a cancel.
                            callingState = CallingState.NORMAL;
                        }
                    });
                    break;
                case DISCONNNECTED: // 电话断了
				    runOnUiThread(new Runnable() {
					    
					    @Override
					    public void run() {
						    callTimer.stop();
							// Read after stopping the chronometer so the saved duration is the
							// last shown value, for example "01:23".
							duration = callTimer.getText().toString();
						    // Known error codes set their own state and text; REJECTED maps to
						    // BEREFUESD, while ERROR_TRANSPORT changes only the text and leaves
						    // callingState as it was.
						    if (error == CallError.REJECTED) {
						    	callingState = CallingState.BEREFUESD;
						    	String rejectedText = getResources().getString(R.string.The_other_party_refused_to_accept);
							    callStateText.setText(rejectedText);
						    } else if(error == CallError.ERROR_TRANSPORT){
						    	String transportErrorText = getResources().getString(R.string.Connection_failure);
							    callStateText.setText(transportErrorText);
						    } else if (error == CallError.ERROR_INAVAILABLE) {
						    	callingState = CallingState.OFFLINE;
						    	String notOnlineText = getResources().getString(R.string.The_other_party_is_not_online);
							    callStateText.setText(notOnlineText);
						    } else if (error == CallError.ERROR_BUSY) {
						    	callingState = CallingState.BUSY;
						    	String onThePhoneText = getResources().getString(R.string.The_other_is_on_the_phone_please);
							    callStateText.setText(onThePhoneText);
						    } else if (error == CallError.ERROR_NORESPONSE) {
						    	callingState = CallingState.NORESPONSE;
						    	String noResponseText = getResources().getString(R.string.The_other_party_did_not_answer_new);
							    callStateText.setText(noResponseText);
						    } else {
						        // No known error code: an answered incoming call shows hang up or
						        // the other side hung up, by hungUp; an unanswered incoming call
						        // is UNANSWERED; an outgoing call never accepted is CANCED, and an
						        // accepted one shows hang up.
						        if(answered){
                                    callingState = CallingState.NORMAL;
                                    if(hungUp){
                                        String hangupText = getResources().getString(R.string.hang_up);
                                        callStateText.setText(hangupText);
                                    }else{
                                        String hungUpText = getResources().getString(R.string.The_other_is_hang_up);
                                        callStateText.setText(hungUpText);
                                    }
                                }else{
                                    if(incoming){
                                        callingState = CallingState.UNANSWERED;
                                        String unasweredText = getResources().getString(R.string.did_not_answer);
                                        callStateText.setText(unasweredText);
                                    }else{
                                        if(callingState!=CallingState.NORMAL){
                                            callingState = CallingState.CANCED;
                                            String cancelledText = getResources().getString(R.string.Has_been_cancelled);
                                            callStateText.setText(cancelledText);
                                        }else{
                                            String hangupText = getResources().getString(R.string.hang_up);
                                            callStateText.setText(hangupText);
                                        }
                                    }
                                }
						    }
						    // Posted 200 ms later so the final status text is drawn first; then
						    // the record is saved with 0, an 800 ms fade starts on the root layout
						    // and the activity finishes.
						    handler.postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                    saveCallRecord(0);
                                    Animation animation = new AlphaAnimation(1.0f, 0.0f);
                                    animation.setDuration(800);
                                    findViewById(R.id.root_layout).startAnimation(animation);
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
	    // Removed again in onDestroy and onBackPressed.
	    EMChatManager.getInstance().addVoiceCallStateChangeListener(callStateListener);
	}
	
	@Override
    public void onBackPressed() {
	    // Back ends the call and saves the record at once instead of waiting for the disconnect
	    // callback, which is no longer listened to.
	    EMChatManager.getInstance().removeCallStateChangeListener(callStateListener);
	    EMChatManager.getInstance().endCall();
	    // Taken from the chronometer's current text without stopping it.
	    duration = callTimer.getText().toString();
        saveCallRecord(0);
        finish();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 静音设置
		case R.id.iv_mute:{
			// Each branch changes the icon, the microphone mute and the flag together so the three
			// stay in step.
			if (muted) {
				// 切换button为正常状态
				muteImage.setImageResource(R.drawable.icon_mute_normal);
				audioManager.setMicrophoneMute(false);
				muted = false;
			} else {
				// 设置button为muted状态
				muteImage.setImageResource(R.drawable.icon_mute_on);
				audioManager.setMicrophoneMute(true);
				muted = true;
			}
			break;
		}
		// 扬声器设置
		case R.id.iv_handsfree:{
			if (speakerOn) {
				// 切换button为正常状态
				handsfreeImage.setImageResource(R.drawable.icon_speaker_normal);
				disableSpeakerphone();
				speakerOn = false;
			} else {
				// 切换button为speakeron状态
				handsfreeImage.setImageResource(R.drawable.icon_speaker_on);
				enableSpeakerphone();
				speakerOn = true;
			}
			break;
		}
		// 挂电话
		case R.id.btn_hangup_call:{
		    // Silences a ringback that may still be playing; hungUp is set before endCall so the
		    // disconnect callback reports that this side hung up.
		    if(soundPool!=null){
		        soundPool.stop(streamId);
		    }
		    hungUp = true;
			// When endCall succeeds the screen closes from the disconnect callback; only when it
			// throws are the record saved and the activity finished here.
			try {
				EMChatManager.getInstance().endCall();
			} catch (Exception e) {
				e.printStackTrace();
				saveCallRecord(0);
                finish();
			}
			break;
		}
		// 拒绝接听
		case R.id.btn_refuse_call:{
			if (ringtone != null)
				ringtone.stop();
			try {
				EMChatManager.getInstance().rejectCall();
			} catch (Exception e) {
				e.printStackTrace();
				saveCallRecord(0);
                finish();
			}

			// Assigned after rejectCall whether it returned or threw.
			callingState = CallingState.REFUESD;
			break;
		}
		// 接听电话
		case R.id.btn_answer_call:{
			// Swaps the incoming-call buttons for the hang-up button and the call controls and
			// silences the ringtone before answering.
			comingCallLayout.setVisibility(View.INVISIBLE);
			hangupButton.setVisibility(View.VISIBLE);
			voiceControlLayout.setVisibility(View.VISIBLE);
			if (ringtone != null)
				ringtone.stop();
			disableSpeakerphone();
			
			// answered is set before answerCall so a later disconnect already treats the call as
			// answered; when incoming is false only the view changes above happen.
			if (incoming){
			    try {
			        answered = true;
                    EMChatManager.getInstance().answerCall();
                } catch (Exception e) {
                    e.printStackTrace();
                    saveCallRecord(0);
                    finish();
                } 
			}
			

			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_voice_call);
		comingCallLayout = (LinearLayout) findViewById(R.id.ll_coming_call);
		refuseButton = (Button) findViewById(R.id.btn_refuse_call);
		answerButton = (Button) findViewById(R.id.btn_answer_call);
		hangupButton = (Button) findViewById(R.id.btn_hangup_call);
		muteImage = (ImageView) findViewById(R.id.iv_mute);
		handsfreeImage = (ImageView) findViewById(R.id.iv_handsfree);
		callStateText = (TextView) findViewById(R.id.tv_call_state);
		nickTextView = (TextView) findViewById(R.id.tv_nick);
		durationTextView = (TextView) findViewById(R.id.tv_calling_duration);
		callTimer = (Chronometer) findViewById(R.id.chronometer);
		voiceControlLayout = (LinearLayout) findViewById(R.id.ll_voice_control);

		refuseButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		muteImage.setOnClickListener(this);
		handsfreeImage.setOnClickListener(this);

		// Turns the screen on and shows over the lock screen so a call can be handled on a locked
		// phone, and keeps the screen on during the call.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		//注册语音电话的状态的监听
		addCallStateListener();
        // Each call screen gets a new random messageId.
        this.messageId = UUID.randomUUID().toString();
		// The "username" extra names the peer; "isComingCall" picks the mode and defaults to
		// false, an outgoing call.
		peerId = getIntent().getStringExtra("username");
		incoming = getIntent().getBooleanExtra("isComingCall", false);
		nickTextView.setText(peerId);
		if (!incoming) {
			// 拨打电话
			soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            soundId = soundPool.load(VoiceCallActivity.this, R.raw.outgoing, 1);
			//呼出电话
		    comingCallLayout.setVisibility(View.INVISIBLE);
        	hangupButton.setVisibility(View.VISIBLE);
        	connectingText = getResources().getString(R.string.Are_connected_to_each_other);
		    callStateText.setText(connectingText);
		    
		    handler.postDelayed(new Runnable() {
                public void run() {
                    streamId = playSound();
                }
            }, 300);
            try {
                EMChatManager.getInstance().makeVoiceCall(peerId);
            } catch (EMServiceNotReadyException e) {
                e.printStackTrace();
                String st2 = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(VoiceCallActivity.this, st2, Toast.LENGTH_SHORT).show();
                    }
                });
                // No call was placed, so the screen closes; onDestroy releases the ringback.
                finish();
            }
		}else{
		    // Incoming: the call controls stay hidden until answered, and the default ringtone
		    // plays with the speaker on in ringtone mode.
		    voiceControlLayout.setVisibility(View.INVISIBLE);
		    Uri ringUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(true);
            ringtone = RingtoneManager.getRingtone(this, ringUri);
            
            ringtone.play();
		}
	    
	}
	
	@Override
	protected void onDestroy() {
		// Removing here covers every way the screen closes, including the finish in the disconnect
		// callback.
		EMChatManager.getInstance().removeCallStateChangeListener(callStateListener);
		super.onDestroy();
	}
}
