/*
 * Passes an image URI, view and options to the Universal Image Loader singleton, but does nothing
 * for a null or empty URI, so the view keeps its current image.
 */
package com.talteza.chebao.customer.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadUtil {
    public static void displayImage(final String uri,
            final ImageView imageView, final DisplayImageOptions options) {
        if (uri == null || TextUtils.isEmpty(uri)) {
            return;
        }
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}
