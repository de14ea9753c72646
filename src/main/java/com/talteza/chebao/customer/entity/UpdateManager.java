/*
 * Downloads an update APK to external storage and opens the system installer on it. downloadApk
 * shows a horizontal progress dialog and streams the file on a background thread. That thread
 * reports through numbered messages to a Handler, which forwards them to an internal
 * UpdateListener: progress updates the dialog, success launches installApk, and failure offers a
 * retry dialog. The back key sets a cancel flag that the read loop checks, and it also notifies
 * the caller's resultHandler with message 1. The progress field and the cancelled flag are shared
 * between the download thread and the main thread.
 */
package com.talteza.chebao.customer.entity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.talteza.chebao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

  Context context;
  /**
   * Set by cancel() and polled after each chunk the download loop writes; once true, the loop
   * stops and the thread posts message 5.
   */
  Boolean cancelled;
  UpdateListener callback;
  Handler resultHandler;
  ProgressDialog progressDialog;
  String downloadUrl;
  String savePath;
  private String versionName;
  private int versionCode;

  public UpdateManager(Context context, String downloadUrl, Handler resultHandler) {
    this.context = context;
    this.downloadUrl = downloadUrl;
    this.resultHandler = resultHandler;
    this.cancelled = false;
    loadVersionInfo();
    // Both the download and installApk use the file updateapk.apk inside this directory, so they
    // must agree on this path.
    this.savePath = Environment.getExternalStorageDirectory() + "/chebao/";

    callback = new UpdateListener() {
      @Override
      public void onDownloadComplete() {
      }

      @Override
      public void onProgress(int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.setProgress(progress);
        }
      }

      @Override
      public void onResult(Boolean success, CharSequence msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        if (success) {
          installApk();
        } else {
          // On failure the user can retry or skip; the retry button clears progressDialog so
          // downloadApk builds and shows a fresh dialog instead of reusing the one just dismissed.
          AlertDialogs.showTwoButtonDialogByRes(UpdateManager.this.context, R.string.dialog_error_title, R.string.dialog_downfailed_msg,
              R.string.dialog_downfailed_btndown, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  progressDialog = null;
                  downloadApk();
                }
              }, R.string.dialog_downfailed_btnnext, null);
        }
      }
    };
  }

  /**
   * mkdir creates only the last directory level, so the parent must already exist; any failure is
   * swallowed, and the later FileOutputStream then fails with an IOException that is reported as
   * message 3.
   */
  public static void makeDirs(String filePath) {
    try {
      File folder = new File(filePath);
      if (!folder.exists()) {
        folder.mkdir();
      }
    } catch (Exception err) {
      ;
    }
  }

  private void loadVersionInfo() {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      this.versionName = info.versionName;
      this.versionCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("update", e.getMessage());
      // Fallback values are used when the package can't be looked up.
      this.versionName = "1.1.1000";
      this.versionCode = 111000;
    }
  }

  public void installApk() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(new File(savePath, "updateapk.apk")), "application/vnd.android.package-archive");
    context.startActivity(intent);
  }

  public void downloadApk() {
    // An existing dialog is reused as is, so a new one is built only on the first call or after a
    // retry has cleared the field.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage("正在下载更新...");
      progressDialog.setIndeterminate(false);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Only the key-down of back acts: it flags cancellation, sends message 1 to the caller's
          // handler and dismisses. Returning false lets the dialog also run its own back handling.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            UpdateManager.this.cancel();
            resultHandler.sendMessage(resultHandler.obtainMessage(1));
            progressDialog.dismiss();
          }
          return false;
        }
      });

      progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
      });

      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progressDialog.setMax(100);
      progressDialog.setProgress(0);
      progressDialog.show();
    }

    // The network and file work runs off the main thread; the UI is updated only through the
    // handler messages below.
    new Thread() {
      public void run() {
        try {
          URL url = new URL(downloadUrl);
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          conn.connect();
          int length = conn.getContentLength();
          InputStream is = conn.getInputStream();
          UpdateManager.makeDirs(savePath);
          File file = new File(savePath, "updateapk.apk");
          if (file.exists()) {
            file.delete();
          }
          FileOutputStream fos = new FileOutputStream(file);
          int count = 0;
          byte[] buffer = new byte[512];
          int read = 0;
          do {
            read = is.read(buffer);
            count += read;
            // Progress is the percentage of the reported content length, e.g. 51,200 of 102,400
            // bytes gives 50.
            progress = (int) (((float) count / length) * 100);
            handler.sendMessage(handler.obtainMessage(2));

            // A read of zero or less is treated as end of stream, so message 4 reports success and
            // installation follows.
            if (read <= 0) {
              handler.sendEmptyMessage(4);
              break;
            }
            fos.write(buffer, 0, read);
          }
          while (!cancelled);

          if (cancelled) {
            handler.sendEmptyMessage(5);
          }
          fos.close();
          is.close();

        } catch (MalformedURLException e) {
          e.printStackTrace();
          // Both URL and I/O errors send message 3 with the exception text, which leads to the
          // retry dialog.
          handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
        } catch (IOException e) {
          e.printStackTrace();
          handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
        }
      }
    }.start();
  }

  public void cancel() {
    cancelled = true;
  }

  /**
   * Written by the download thread just before each message 2 and read by the handler when it
   * handles that message.
   */
  int progress;
  // 下载线程发来的消息：2 进度，3 出错，4 下载完成，5 已取消
  @SuppressLint("HandlerLeak") Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 2:
          callback.onProgress(progress);
          break;
        case 3:
          callback.onResult(false, String.valueOf(msg.obj));
          break;
        case 4:
          callback.onResult(true, "");
          break;
        case 5:
          callback.onDownloadComplete();
          break;
      }
    }
  };
}
