/*
 * Drives press-and-hold recording on the record button. A press starts recording, clears the
 * cancel flag and calls onRecordStart. A move shows a hint and sets the flag by whether the finger
 * is still inside the button. A release cancels or stops the recording according to that flag,
 * hides the recording view and calls onRecordEnd.
 */
package com.talteza.chebao.customer.activities;

import android.view.MotionEvent;
import android.view.View;

public class RecordTouchListener implements View.OnTouchListener {
	final VideoRecordActivity activity;
	
	public RecordTouchListener(VideoRecordActivity videorecordactivity)  {
        super();
        activity = videorecordactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.recorder.startRecord();
                activity.isCancelled = false;
                activity.onRecordStart();
                break;

            case MotionEvent.ACTION_UP:
                if (activity.isCancelled)
                    activity.recorder.cancelRecord();
                else
                    activity.recorder.stopRecord();
                activity.recordingView.setVisibility(View.GONE);
                activity.onRecordEnd();
                break;

            case MotionEvent.ACTION_MOVE:
                // moving the finger outside the button marks the recording as cancelled
                if (motionevent.getX() > 0.0F && motionevent.getX() < activity.recordButton.getWidth() && motionevent.getY() > 0.0F && motionevent.getY() < activity.recordButton.getHeight()) {
                    activity.showSlideUpHint();
                    activity.isCancelled = false;
                } else {
                    activity.showReleaseToCancelHint();
                    activity.isCancelled = true;
                }
                break;
        }
        // Other actions, including ACTION_CANCEL, pass through the switch with no change, and
        // every event is reported as unconsumed.
        return false;
    }
}
