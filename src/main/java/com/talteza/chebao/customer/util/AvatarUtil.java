/*
 * Drives an image flow through Android activity results: openCamera or openGallery starts a pick
 * with request code 1 or 2, a crop method turns that result into a crop request, and saveBitmap or
 * getCameraBitmap writes the final bitmap out. The camera path goes through the single file at
 * tempPath: the camera writes it, the crop methods read it and the save methods overwrite it.
 * Methods that start activities cast their Context to Activity, and every public method catches
 * Exception and logs it through LogUtil, so a failure shows up only as nothing started or a null
 * return.
 */
package com.talteza.chebao.customer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.crop.CropUtils;

import java.io.File;
import java.io.FileOutputStream;

public class AvatarUtil {
    private static String tag = "AvatarUtil";
    /**
     * Public and mutable, and shared by openCamera, cropCameraResult, cropCameraPhoto, saveBitmap
     * and getCameraBitmap; changing it between a camera launch and its crop makes the crop read a
     * different file.
     */
    public static String tempPath;

    static {
        AvatarUtil.tempPath = "sdcard/download/temp.jpg";
    }

    /**
     * Writes bitmap to tempPath as PNG and returns BitmapUtil.rotate(bitmap, 0); a null input is
     * logged and gives null, and any exception that the inner blocks do not catch also ends in
     * null.
     */
    public static Bitmap saveBitmap(final Bitmap bitmap) {
        Bitmap saved = null;
        try {
            if (bitmap != null) {
                File tempFile = new File(AvatarUtil.tempPath);
                try {
                    // Deleting and then recreating the file makes it start empty; a failure here
                    // is only logged, and the write below still runs.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    tempFile.createNewFile();
                } catch (Exception e) {
                    LogUtil.logException(AvatarUtil.tag, e, "");
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(tempFile);
                } catch (Exception e) {
                    LogUtil.logException(AvatarUtil.tag, e, "");
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    LogUtil.logException(AvatarUtil.tag, e, "");
                }
                // The result is whatever BitmapUtil.rotate returns for an angle of 0, not the file
                // just written.
                saved = BitmapUtil.rotate(bitmap, 0);
            } else {
                LogUtil.logErrorMessage(AvatarUtil.tag, "bitmap is null", "");
            }
        } catch (Exception e2) {
            LogUtil.logException(AvatarUtil.tag, e2, "");
        }
        return saved;
    }

    /**
     * Launches the camera with request code 1 and tells it to store the photo at tempPath; if
     * isSdCardAvailable fails, a toast is shown instead and no activity starts. context must be an
     * Activity, otherwise the cast throws and the exception is only logged.
     */
    public static void openCamera(final Context context) {
        try {
            if (!isSdCardAvailable()) {
                Toast.makeText(context, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is the image-capture output key, so the full photo lands in tempPath
                // for cropCameraResult or cropCameraPhoto to read.
                intent.putExtra("output", Uri.fromFile(new File(AvatarUtil.tempPath)));
                ((Activity) context).startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            LogUtil.logException(AvatarUtil.tag, e, "");
        }
    }

    /**
     * Takes the camera result's resultCode and, on RESULT_OK, asks the system crop activity, with
     * request code 3, to crop tempPath in place.
     */
    public static void cropCameraResult(final Context context,
            final int resultCode) {
        try {
            final Activity activity = (Activity) context;

            // Any code other than RESULT_OK means the user cancelled or capture failed.
            if (resultCode != Activity.RESULT_OK) {
                LogUtil.logErrorMessage(AvatarUtil.tag, "resultFromCamera : resultCode != RESULT_OK");
            } else {
                final File picture = new File(AvatarUtil.tempPath);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(Uri.fromFile(picture), "image/*");
                intent.putExtra("crop", "true");
                // The aspect is 1:1 but the output is 250 by 200 pixels; because return-data is
                // set, the cropped bitmap also comes back in the result extra "data" that
                // getCameraBitmap reads.
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 250);
                intent.putExtra("outputY", 200);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("output", Uri.fromFile(picture));
                intent.putExtra("return-data", true);
                activity.startActivityForResult(intent, 3);
            }
        } catch (Exception e) {
            LogUtil.logException(AvatarUtil.tag, e, "");
        }
    }

    /**
     * Sends the same crop request as cropCameraResult, but the source is the Uri picked from the
     * gallery and no output file is set, so the result arrives only through the "data" extra. A
     * non-OK result or a null intent returns silently.
     */
    public static void cropPickedResult(final Context context,
            final int resultCode, final Intent data) {
        try {
            final Activity activity = (Activity) context;

            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            try {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setData(data.getData());
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 250);
                intent.putExtra("outputY", 200);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("return-data", true);
                activity.startActivityForResult(intent, 3);
            } catch (Exception e) {
                LogUtil.logException(AvatarUtil.tag, e, "");
            }
        } catch (Exception e2) {
            LogUtil.logException(AvatarUtil.tag, e2, "");
        }
    }

    /**
     * True only when external storage reports "mounted", its root is writable, and the download
     * cache directory is not writable; all three must hold.
     */
    private static boolean isSdCardAvailable() {
        return Environment.getExternalStorageState().equals("mounted")
                && Environment.getExternalStorageDirectory().canWrite()
                && !Environment.getDownloadCacheDirectory().canWrite();
    }

    /**
     * Opens the image picker over MediaStore external images with request code 2, guarded by the
     * same storage check and toast as openCamera.
     */
    public static void openGallery(final Context context) {
        try {
            if (!isSdCardAvailable()) {
                Toast.makeText(context, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ((Activity) context).startActivityForResult(intent, 2);
            }
        } catch (Exception e) {
            LogUtil.logException(AvatarUtil.tag, e, "");
        }
    }

    /**
     * Alternative to cropCameraResult: hands tempPath to CropUtils with 720 and 120 as the aspect
     * values and a file named "cropped" in the app cache directory as output, then starts it from
     * activity.
     */
    public static void cropCameraPhoto(final Context context,
            final int resultCode) {
        try {
            final Activity activity = (Activity) context;

            if (resultCode != Activity.RESULT_OK) {
                LogUtil.logErrorMessage(AvatarUtil.tag, "resultFromCamera : resultCode != RESULT_OK");
            } else {
                final File picture = new File(AvatarUtil.tempPath);
                Uri imageUri = Uri.fromFile(new File(context.getCacheDir(), "cropped"));
                new CropUtils(Uri.fromFile(picture)).output(imageUri).withAspect(720, 120).start(activity);
            }
        } catch (Exception e) {
            LogUtil.logException(AvatarUtil.tag, e, "");
        }
    }

    /**
     * Gallery counterpart of cropCameraPhoto; it crops the picked Uri into the same cache file and
     * returns silently on a non-OK result or null data.
     */
    public static void cropGalleryResult(final Context context,
            final int resultCode, final Intent data) {
        try {
            final Activity activity = (Activity) context;

            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            try {
                Uri imageUri = Uri.fromFile(new File(context.getCacheDir(), "cropped"));
                new CropUtils(data.getData()).output(imageUri).withAspect(720, 120).start(activity);
            } catch (Exception e) {
                LogUtil.logException(AvatarUtil.tag, e, "");
            }
        } catch (Exception e2) {
            LogUtil.logException(AvatarUtil.tag, e2, "");
        }
    }

    /**
     * Reads the cropped bitmap from the result extra "data", saves it to tempPath and returns it
     * as saved; null if anything is missing.
     */
    public static Bitmap getCameraBitmap(final Context context,
            final int resultCode, final Intent data) {
        try {
            if (data != null) {
                // A missing extras bundle throws here, and the outer catch turns that into a null
                // return.
                final Bitmap camera = data.getExtras().getParcelable("data");
                if (camera != null) {
                    // The file is written the same way as in saveBitmap: delete, recreate, PNG at
                    // quality 100, then close.
                    final File file = new File(AvatarUtil.tempPath);
                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                    } catch (Exception e) {
                        LogUtil.logException(AvatarUtil.tag, e, "");
                    }
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                    } catch (Exception e) {
                        LogUtil.logException(AvatarUtil.tag, e, "");
                    }
                    camera.compress(Bitmap.CompressFormat.PNG, 100, out);
                    try {
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        LogUtil.logException(AvatarUtil.tag, e, "");
                    }
                    return BitmapUtil.rotate(camera, 0);
                }
                LogUtil.logErrorMessage(AvatarUtil.tag, "bitmap is null", "");
            } else {
                LogUtil.logErrorMessage(AvatarUtil.tag, "data is null", "");
            }
        } catch (Exception e2) {
            LogUtil.logException(AvatarUtil.tag, e2, "");
        }
        return null;
    }
}
