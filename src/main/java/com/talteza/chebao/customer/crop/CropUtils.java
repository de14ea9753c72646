package com.talteza.chebao.customer.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * CropUtils 图片裁剪. Builds the request for CropImageActivity, which crops the source picture
 * to the chosen aspect and writes it to the output Uri; the result comes back to the starting
 * activity under REQUEST_CROP.
 */
public class CropUtils {
    public static final int REQUEST_CROP = 6709;
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";

    private final Intent cropIntent = new Intent();

    public CropUtils(Uri source) {
        cropIntent.setData(source);
    }

    public CropUtils output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    public CropUtils withAspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /**
     * The Uri the cropped picture was written to, or null.
     */
    public static Uri getResultUri(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
