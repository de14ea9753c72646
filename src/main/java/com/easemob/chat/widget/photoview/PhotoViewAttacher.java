/*
 * Attaches tap handling to an ImageView that shows a photo: a tap calls the OnPhotoTapListener
 * with the tapped point as fractions (0 to 1) of the shown image, or of the view when it has no
 * image.
 */
package com.easemob.chat.widget.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnClickListener {
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private OnPhotoTapListener photoTapListener;
    private float lastX;
    private float lastY;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setOnClickListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only notes where the finger is; the view's own handling turns a tap into a click.
        lastX = event.getX();
        lastY = event.getY();
        return false;
    }

    @Override
    public void onClick(View view) {
        if (photoTapListener == null) {
            return;
        }
        RectF shown = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            shown.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageView.getImageMatrix().mapRect(shown);
            shown.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        }
        float x = shown.width() > 0 ? (lastX - shown.left) / shown.width() : 0;
        float y = shown.height() > 0 ? (lastY - shown.top) / shown.height() : 0;
        photoTapListener.onPhotoTap(imageView, x, y);
    }
}
