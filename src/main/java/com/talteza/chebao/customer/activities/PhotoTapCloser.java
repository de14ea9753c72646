/*
 * Closes the large-photo activity on any tap on the photo, whatever the tap coordinates; the image
 * pager attaches one instance to each page's image.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;

import com.easemob.chat.widget.photoview.PhotoViewAttacher;

class PhotoTapCloser implements PhotoViewAttacher.OnPhotoTapListener {
	final ShowLargePhotoActivity activity;
	PhotoTapCloser(ShowLargePhotoActivity showlargephotoactivity) {
	    super();
	    activity = showlargephotoactivity;
	}

	public void onPhotoTap(View view, float x, float y)  {
		 activity.finish();
    }
	
}
