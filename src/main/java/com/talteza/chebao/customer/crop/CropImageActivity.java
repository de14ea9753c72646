/*
 * Loads the picture at a bounded size, reads its EXIF rotation and hands both to CropImageView
 * with the requested aspect. On done, it redraws the rotated picture into a bitmap the size of the
 * frame, shifted so only the framed part lands inside, and writes it as JPEG at quality 90. The
 * result starts as RESULT_CANCELED, so every exit except a successful write reports cancel. The
 * loaded bitmap belongs to this activity and is recycled in onDestroy.
 */
package com.talteza.chebao.customer.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * CropImageActivity 裁剪界面. Started by CropUtils with the picture as data: shows it upright
 * (by its EXIF orientation) under a crop frame of the requested aspect. Done writes the framed
 * part as JPEG to the output Uri and returns RESULT_OK with that Uri; cancel, back or an
 * unreadable picture return RESULT_CANCELED.
 */
public class CropImageActivity extends LifecycleActivity implements View.OnClickListener {
    private static final String TAG = "CropImageActivity";
    /** Larger pictures are loaded subsampled to keep within memory. */
    private static final int MAX_SIDE = 2048;

    private RotatableBitmap image;
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop_image);
        cropView = (CropImageView) findViewById(R.id.crop_image);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_done).setOnClickListener(this);
        // This default stands for the early finish below, the cancel button and back; only a
        // successful saveCrop replaces it.
        setResult(RESULT_CANCELED);
        image = loadImage(getIntent().getData());
        if (image == null) {
            finish();
            return;
        }
        // Missing aspect extras give a 1:1 square frame.
        cropView.setImage(image, getIntent().getIntExtra(CropUtils.EXTRA_ASPECT_X, 1),
                getIntent().getIntExtra(CropUtils.EXTRA_ASPECT_Y, 1));
    }

    private RotatableBitmap loadImage(Uri source) {
        if (source == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            decode(source, options);
            options.inSampleSize = 1;
            // The sample size doubles until the longest side divided by it is at most 2048. For
            // example, 5000×3000 stops at 4 and decodes about 1250×750. If the bounds pass fails,
            // outWidth is -1 and the size stays 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // decode opens a fresh stream each time, because the bounds pass consumed the first
            // one.
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                return null;
            }
            ExifInterface exif = null;
            // File Uris read EXIF from their path. Other Uris need the stream constructor, which
            // exists from API 24, so on older devices they get no rotation.
            if ("file".equals(source.getScheme())) {
                exif = new ExifInterface(source.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                InputStream in = getContentResolver().openInputStream(source);
                exif = new ExifInterface(in);
                in.close();
            }
            int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; mirrored and unknown orientations are
            // treated as 0.
            int rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            return new RotatableBitmap(bitmap, rotation);
        } catch (IOException e) {
            LogUtil.logException(TAG, e, "");
            return null;
        }
    }

    /**
     * The stream is closed in finally, even when decoding throws.
     */
    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_done) {
            saveCrop();
        }
        // Both buttons finish; only done saves first.
        finish();
    }

    private void saveCrop() {
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The rect is in the displayed, rotated coordinates of the loaded picture. With sample
        // size 4, a 1000-pixel crop therefore covers about 4000 source pixels.
        Rect rect = cropView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        // Shifting by the frame's top left puts it at 0,0, and the bitmap's own bounds cut away
        // the rest. The same matrix the view draws with makes the pixels match what the frame
        // covered.
        canvas.translate(-rect.left, -rect.top);
        canvas.drawBitmap(image.getBitmap(), image.createMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // RESULT_OK is set only after the JPEG is written and the stream closed without an
            // IOException.
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (IOException e) {
            LogUtil.logException(TAG, e, "");
        }
        // The cropped copy is freed whether or not the write succeeded.
        cropped.recycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image is null when loading failed and the screen finished early.
        if (image != null) {
            image.recycle();
        }
    }
}
