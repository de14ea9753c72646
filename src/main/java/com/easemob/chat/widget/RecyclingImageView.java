/*
 * An ImageView for recycled grid cells: it lets go of its image when it leaves the window, so the
 * bitmap is not held by a cell that is no longer shown.
 */
package com.easemob.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {
    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
