/*
 * Drives the voice and video call screens under Robolectric and checks what each call leaves
 * behind. Each test either clicks a call button in ChatActivity or has EMChatManager announce an
 * incoming call. It then moves the call on with the manager's answer, end and disconnect hooks,
 * running posted work with ChatTest.idle. It checks the state label and the single record the call
 * leaves in the peer's conversation. The @Before logs the owner in, so every test starts
 * connected, and the two tests that end with disconnect rely on that.
 */
package com.talteza.chebao.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.ChatActivity;
import com.talteza.chebao.customer.activities.VideoCallActivity;
import com.talteza.chebao.customer.activities.VoiceCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.Callable;

/** Voice and video calls, placed from the chat or coming in through the chat stand-in. */
public class CallTest extends AppTestBase {

    /**
     * Runs before each test. ShadowMediaPlayer needs MediaInfo registered for a data source before
     * it will play it, so the default ringtone URI gets a 30000 ms duration with 0 preparation
     * delay. This must happen before any incoming call starts ringing.
     */
    @Before
    public void chatLogin() {
        // The device's ringtone, which an incoming call plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // These are the same owner credentials that ChatTest.started expects to see as the current
        // chat user.
        AccountApi.getInstance(app()).login(app(), "owner1001", "im1001");
    }

    /**
     * This is an outgoing voice call: it connects, is answered, toggles mute and speaker, and ends
     * on back press with exactly one record. After that, a disconnected manager makes the next
     * call screen close at once.
     */
    @Test
    public void voiceCallFromTheChatIsAnsweredAndBackEndsItWithOneRecord() {
        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("userId", "8001"));
        view(chat, R.id.btn_voice_call).performClick();
        VoiceCallActivity call = next(chat, VoiceCallActivity.class);
        // Before the peer answers, the screen already shows the connected text. The in-call text
        // replaces it only once receiveCallAnswer has run and idle has drained the posted state
        // change.
        assertEquals("已经和对方建立连接", state(call));
        EMChatManager.getInstance().receiveCallAnswer();
        ChatTest.idle();
        assertEquals("通话中…", state(call));

        // The shadow AudioManager keeps the mute and speaker flags, so one click on each toggle,
        // starting from off, must leave both on.
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        view(call, R.id.iv_mute).performClick();
        view(call, R.id.iv_handsfree).performClick();
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());

        // The record is read right after hang-up, and then idle runs any posted work. assertSame,
        // together with the size check in onlyRecord, fails if that work writes or replaces the
        // record.
        call.onBackPressed();
        assertTrue(call.isFinishing());
        EMMessage record = onlyRecord("8001");
        ChatTest.idle();
        assertSame("saved once", record, onlyRecord("8001"));
        assertEquals(EMMessage.Direct.SEND, record.direct);
        assertTrue(record.getBooleanAttribute("is_voice_call", false));
        assertTrue(text(record), text(record).startsWith("通话时长："));

        // Without the chat connection no call is placed, and its screen closes.
        EMChatManager.getInstance().disconnect(-1003);
        // The chat screen stays open across the disconnect, and the fresh call screen must finish
        // in its own creation, without any further step.
        view(chat, R.id.btn_voice_call).performClick();
        assertTrue(next(chat, VoiceCallActivity.class).isFinishing());
    }

    /**
     * The incoming-call panel shows the caller id as the nick. Refusing writes a RECEIVE record
     * with the refusal text, and that record must not raise the total unread count.
     */
    @Test
    public void aRefusedIncomingCallSavesOneRecord() {
        EMChatManager.getInstance().receiveCall("8002", false);
        VoiceCallActivity call = ringing(VoiceCallActivity.class);
        assertEquals("8002", ((TextView) view(call, R.id.tv_nick)).getText().toString());
        assertEquals(View.VISIBLE, view(call, R.id.ll_coming_call).getVisibility());

        view(call, R.id.btn_refuse_call).performClick();
        ChatTest.idle();
        assertTrue(call.isFinishing());
        EMMessage record = onlyRecord("8002");
        assertEquals(EMMessage.Direct.RECEIVE, record.direct);
        assertEquals("已拒绝", text(record));
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    /**
     * Both video surfaces are sized before answering. receiveCallEnd with a null error stands for
     * a plain hang-up by the peer, so the record carries the duration and the video flag.
     */
    @Test
    public void incomingVideoCallShowsBothSurfacesIsAnsweredAndEndsWhenThePeerHangsUp() {
        EMChatManager.getInstance().receiveCall("8001", true);
        VideoCallActivity call = ringing(VideoCallActivity.class);
        // The surfaces are sized in this order: the opposite surface first, then the local one.
        surfaceChanged(call, R.id.opposite_surface);
        surfaceChanged(call, R.id.local_surface);

        view(call, R.id.btn_answer_call).performClick();
        ChatTest.idle();
        assertEquals("通话中…", state(call));
        EMChatManager.getInstance().receiveCallEnd(null);
        ChatTest.idle();
        assertTrue(call.isFinishing());
        EMMessage record = onlyRecord("8001");
        assertTrue(record.getBooleanAttribute("is_video_call", false));
        assertTrue(text(record), text(record).startsWith("通话时长："));
    }

    /**
     * In an outgoing video call the state stays on the connecting text until the surfaces have a
     * size, and the call is placed only then. A REJECTED end writes the peer-refused text as the
     * single record.
     */
    @Test
    public void videoCallFromTheChatIsPlacedOnceItsSurfaceHasASizeAndTheRefusalIsSaved() {
        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("userId", "8001"));
        view(chat, R.id.btn_video_call).performClick();
        VideoCallActivity call = next(chat, VideoCallActivity.class);
        assertEquals("正在连接对方…", state(call));
        surfaceChanged(call, R.id.opposite_surface);
        surfaceChanged(call, R.id.local_surface);
        assertEquals("已经和对方建立连接", state(call));

        EMChatManager.getInstance().receiveCallEnd(com.easemob.chat.EMCallStateChangeListener.CallError.REJECTED);
        ChatTest.idle();
        assertTrue(call.isFinishing());
        assertEquals("对方已拒绝", text(onlyRecord("8001")));

        EMChatManager.getInstance().disconnect(-1003);
        view(chat, R.id.btn_video_call).performClick();
        // Here only the opposite surface gets a size, which is already enough for the offline
        // screen to attempt the call and close itself.
        VideoCallActivity offline = next(chat, VideoCallActivity.class);
        surfaceChanged(offline, R.id.opposite_surface);
        assertTrue("no call placed, the screen closes", offline.isFinishing());
    }

    /** The call screen that the incoming-call broadcast brings up. */
    private static <A extends Activity> A ringing(Class<A> type) {
        // The incoming-call screen is started from the application context, so its intent is read
        // from the application shadow. It arrives asynchronously, so until polls for it.
        // Robolectric does not create that activity, so the test launches it from the same intent,
        // keeping isComingCall.
        Intent intent = until("call screen", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app()).getNextStartedActivity();
            }
        });
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isComingCall", false));
        return launch(type, intent);
    }

    private static void surfaceChanged(Activity call, int id) {
        // This gives the SurfaceView a size through its fake holder: format 1, 320 by 240.
        shadowOf((SurfaceView) view(call, id)).getFakeSurfaceHolder().emitSurfaceChanged(1, 320, 240);
    }

    private static String state(Activity call) {
        return ((TextView) view(call, R.id.tv_call_state)).getText().toString();
    }

    /**
     * The conversation must hold exactly one message, so a duplicate call record or any other
     * message fails the test here.
     */
    private static EMMessage onlyRecord(String peer) {
        List<EMMessage> messages = EMChatManager.getInstance().getConversation(peer).getAllMessages();
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    private static String text(EMMessage message) {
        // Call records are text messages. A record with another body type would throw
        // ClassCastException here.
        return ((TextMessageBody) message.getBody()).getMessage();
    }
}
