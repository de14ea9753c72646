/*
 * Base call screen that keeps the audio and call state that subclasses fill in: peer, message id,
 * direction, duration, ringtone, sound pool and the final calling state. onCreate must run before
 * playSound or enableSpeakerphone, because it is where audioManager is obtained. During a call the
 * speaker helpers switch audio routing. At the end, saveCallRecord turns callingState into a
 * localized text message and stores it locally in Easemob chat history under messageId. onDestroy
 * releases the sound pool, stops a playing ringtone and puts the audio mode back to normal with
 * the microphone unmuted.
 */
package com.talteza.chebao.customer.activities;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Bundle;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.talteza.chebao.R;

public class CallActivity extends CommonActivity {
    protected String messageId;
    protected String peerId;
    protected AudioManager audioManager;
    protected SoundPool soundPool;
    protected boolean incoming;
    protected String duration;
    /**
     * Starts as CANCED, so a call whose state is never changed is recorded with the cancelled
     * text.
     */
    protected CallingState callingState = CallingState.CANCED;
    protected Ringtone ringtone;
    protected int soundId;
    protected enum CallingState {CANCED, NORMAL, REFUESD, BEREFUESD,UNANSWERED, OFFLINE, NORESPONSE, BUSY};
    //播放呼叫铃声，返回流ID，失败时返回-1
    protected int playSound(){
        // The stream ID stays -1 if any call below throws, because the exception is swallowed.
        int streamID = -1;
        try{
            float audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);// 返回当前AudioManager对象的最大音量值
            float volumnCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING);// 返回当前AudioManager对象的音量值
            float volumnRatio = volumnCurrent / audioMaxVolumn;
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(false);
            // Plays soundId at 0.3 volume on both channels with priority 1, rate 1f and loop -1,
            // so the tone repeats until the returned stream is stopped.
            streamID = soundPool.play(soundId, 0.3f, 0.3f, 1, -1 ,1f);
        }catch(Exception e){
        }
        return streamID;
    }

    /**
     * Outgoing calls become a sent message addressed to peerId, and incoming calls become a
     * received message from peerId, so the record shows on the right side of the conversation.
     */
    protected void saveCallRecord(int callType){
        EMMessage message = null;
        if(!incoming){
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setReceipt(peerId);
        }else{
            message = EMMessage.createReceiveMessage(Type.TXT);
            message.setFrom(peerId);
        }

        String str = getResources().getString(R.string.call_duration);
        String st = getResources().getString(R.string.Refused);
        String str2 = getResources().getString(R.string.The_other_party_has_refused_to);
        String st3 = getResources().getString(R.string.The_other_is_not_online) ;
        String st4 = getResources().getString(R.string.The_other_is_on_the_phone) ;
        String st5 = getResources().getString(R.string.The_other_party_did_not_answer);
        String st6 = getResources().getString(R.string.did_not_answer);
        String st7 = getResources().getString(R.string.Has_been_cancelled);
        TextMessageBody txtBody = null;
        // Only NORMAL includes the duration: if duration is "00:35", the body is the call_duration
        // string followed by "00:35".
        switch(callingState){
            case NORMAL:
                txtBody = new TextMessageBody(str+duration); break;
            case REFUESD:
                txtBody = new TextMessageBody(st); break;
            case BEREFUESD:
                txtBody = new TextMessageBody(str2); break;
            case OFFLINE:
                txtBody = new TextMessageBody(st3); break;
            case BUSY:
                txtBody = new TextMessageBody(st4);break;
            case NORESPONSE:
                txtBody = new TextMessageBody(st5); break;
            case UNANSWERED:
                txtBody = new TextMessageBody(st6); break;
            // Covers CANCED, the initial state, so any call not otherwise classified reads as
            // cancelled.
            default:
                txtBody = new TextMessageBody(st7); break;
        }
        // callType 0 marks a voice call, and every other value marks a video call.
        if(callType == 0)
            message.setAttribute("is_voice_call", true);
        else
            message.setAttribute("is_video_call", true);
        message.addBody(txtBody);
        message.setMsgId(messageId);
        // The record is saved only to local chat history, under the id kept in messageId.
        EMChatManager.getInstance().saveMessage(message,false);
    }

    /**
     * Dereferences audioManager without a null check, so onCreate must already have run; any
     * failure is only printed.
     */
    protected void enableSpeakerphone() {
        try {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //音频输出---听筒
    protected void disableSpeakerphone() {
        try {
            // Unlike enableSpeakerphone, this is a no-op when audioManager was never obtained.
            // Either way the mode ends as MODE_IN_COMMUNICATION, with only the speaker flag
            // changed.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(soundPool != null)
            soundPool.release();
        if (ringtone != null && ringtone.isPlaying())
            ringtone.stop();
        // audioManager is set in onCreate, so by the time onDestroy runs it can be used here.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
    }
}
