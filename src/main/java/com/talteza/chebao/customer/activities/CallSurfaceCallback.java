/*
 * Surface callback for the video call view. On every size or format change it passes the new
 * width, height and format to the call helper. For an outgoing call whose camera has not started,
 * it places the video call to calleeId and sets the camera start flag. If the chat service is not
 * ready, it shows a long toast and finishes the activity.
 */
package com.talteza.chebao.customer.activities;

import android.view.SurfaceHolder;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.talteza.chebao.R;

class CallSurfaceCallback implements SurfaceHolder.Callback {
	final VideoCallActivity activity;

    CallSurfaceCallback(VideoCallActivity videocallactivity) {
        super();
        activity = videocallactivity;
    }

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)  {
		activity.callHelper.onWindowResize(width, height, format);
        // Incoming calls never dial from here, whatever the camera state.
        if(!activity.cameraHelper.isStarted() && 
        		!activity.isIncomingCall) {
            try{
                EMChatManager.getInstance().makeVideoCall(activity.calleeId);
                activity.cameraHelper.setStartFlag(true);
            } catch (EMServiceNotReadyException e){
                String st = activity.getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                Toast.makeText(activity, st, Toast.LENGTH_LONG).show();
                // No call was placed, so the screen closes; onDestroy releases the ringback.
                activity.finish();
            }
        }
    }

	public void surfaceCreated(SurfaceHolder surfaceholder)  {
         surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    }

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }
}
