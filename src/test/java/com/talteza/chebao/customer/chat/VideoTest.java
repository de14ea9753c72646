/*
 * Covers sending a video in chat, either recorded or picked, plus a recording that has nowhere to
 * be stored. Each test clicks a chat button and takes the startActivityForResult intent from the
 * chat's shadow. It launches the target screen from that intent itself and drives it. returnTo
 * then hands that screen's result back to the chat and reads the newest message of conversation
 * 8001. The chat is opened afresh before each test, after logging in.
 */
package com.talteza.chebao.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.ChatActivity;
import com.talteza.chebao.customer.activities.ImageGridActivity;
import com.talteza.chebao.customer.activities.VideoRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** A video recorded or picked from the chat screen is sent in that chat. */
public class VideoTest extends AppTestBase {
    /**
     * The chat opened for the current test, and the screen that returnTo delivers results to.
     */
    private ChatActivity chat;

    @Before
    public void openChat() {
        AccountApi.getInstance(app()).login(app(), "owner1001", "im1001");
        chat = launch(ChatActivity.class, new Intent().putExtra("userId", "8001"));
    }

    @Test
    public void aRecordedVideoIsSentInTheChat() {
        // Recording starts with a touch down at time 0. The main looper then advances 3 s of fake
        // time so posted recording work runs, and the touch ends at event time 3000 ms.
        view(chat, R.id.btn_record_video).performClick();
        IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        VideoRecordActivity record = launch(VideoRecordActivity.class, started.intent);
        View button = view(record, R.id.btn_record);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        view(record, R.id.btn_use_video).performClick();

        assertTrue(record.isFinishing());
        EMMessage sent = returnTo(started, record);
        assertEquals(EMMessage.Type.VIDEO, sent.getType());
        // The message text must name a file under the app's video cache folder.
        assertTrue(sent.toString(), sent.toString().contains("/chebao/video_cache/recording"));
    }

    @Test
    public void aRecordingWithNowhereToStoreItOffersNoVideo() throws IOException {
        // a file where the cache folder should go, so no folder and no video file can be made
        assertTrue(new File(Environment.getExternalStorageDirectory(), "chebao").createNewFile());
        // No time passes between down and up here. With no folder that can be made, the use-video
        // button must stay hidden.
        view(chat, R.id.btn_record_video).performClick();
        VideoRecordActivity record = launch(VideoRecordActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
        View button = view(record, R.id.btn_record);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, view(record, R.id.btn_use_video).getVisibility());
    }

    @Test
    public void aPickedVideoIsSentInTheChat() throws IOException {
        final File video = File.createTempFile("trip", ".mp4");
        // A provider is registered under the MediaStore authority and answers every query with one
        // row: the temp file path, a duration of 15000 ms and a size of 2048 bytes. URI,
        // projection and selection are ignored.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
                cursor.addRow(new Object[]{video.getPath(), 15000, 2048L});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        view(chat, R.id.btn_pick_video).performClick();
        IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        ImageGridActivity pick = launch(ImageGridActivity.class, started.intent);
        GridView grid = view(pick, R.id.gridView);
        // For one cursor row the grid has 2 items, and the picked video is the one at position 1.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        assertTrue(pick.isFinishing());
        EMMessage sent = returnTo(started, pick);
        assertEquals(EMMessage.Type.VIDEO, sent.getType());
        assertTrue(sent.toString(), sent.toString().contains(video.getPath()));
    }

    /** Hands the finished screen's result back to the chat; returns the chat's newest message. */
    private EMMessage returnTo(IntentForResult started, Activity finished) {
        // The finished screen must have set RESULT_OK. The result is delivered with the original
        // request intent so the chat can match it, and the newest message of 8001 is then the one
        // the chat sent.
        assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(finished).getResultIntent());
        return EMChatManager.getInstance().getConversation("8001").getLastMessage();
    }
}
