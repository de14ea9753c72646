/*
 * Ties one pager page's progress bar to its image load. The bar is shown when loading starts and
 * hidden when loading completes or fails. On failure, the reason type is mapped to a short
 * message, which is logged under the large-photo activity's log tag.
 */
package com.talteza.chebao.customer.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talteza.chebao.customer.util.LogUtil;

class ImageLoadingCallback extends SimpleImageLoadingListener {

    /**
     * Used only to reach the activity's log tag.
     */
    final ImagePagerAdapter adapter;
    /**
     * The progress bar of the page this load belongs to; each page gets its own callback.
     */
    final ProgressBar progressBar;

    ImageLoadingCallback(ImagePagerAdapter imagepageradapter, ProgressBar progressbar) {
        super();
        adapter = imagepageradapter;
        progressBar = progressbar;
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failreason) {
        String message = null;
        // Any reason type not listed falls to the default case and logs a null message.
        switch (failreason.getType()) {
            case IO_ERROR:
                message = "Input/Output error";
                break;

            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;

            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;

            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;

            case UNKNOWN:
                message = "Unknown error";
                break;

            default:
                message = null;
                break;
        }
        LogUtil.logErrorMessage(adapter.activity.logTag, message, "");
        progressBar.setVisibility(View.GONE);
    }

    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }
}
