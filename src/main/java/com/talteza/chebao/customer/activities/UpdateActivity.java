/*
 * Shows an update dialog built from the launching intent's extras and handles the ways out of it.
 * Confirming starts CheckUpdateService with type 2 and hands the download URL and the handler to
 * UpdateManager. Cancelling or pressing back starts the service with the same type and then
 * leaves. forceUpdate decides how the screen ends on each path: the whole app exits when it is
 * set, otherwise only this activity finishes.
 */
package com.talteza.chebao.customer.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.entity.UpdateManager;
import com.talteza.chebao.customer.service.CheckUpdateService;

public class UpdateActivity extends BaseActivity {
    /**
     * Overwritten in onCreate from the isForceUpdate extra, which gives false when the extra is
     * absent.
     */
    boolean forceUpdate = true;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // UpdateManager receives this handler; a message with what 1 ends the screen the
                // same way handleDismiss does, and other codes are ignored.
                case 1: {
                        if (forceUpdate) {
                            CheBao.getInstance().exitApp();
                        } else {
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void handleDismiss(DialogInterface dialog){
        Intent checkIntent = new Intent(this, CheckUpdateService.class);
        checkIntent.putExtra("type", 2);
        startService(checkIntent);

        if (forceUpdate) {
            CheBao.getInstance().exitApp();
        } else {
            finish();
        }
    }

    private void showUpdateDialog(final String downloadUrl, final String version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getString(R.string.dialog_update_msg, version));
        builder.setTitle(getString(R.string.dialog_update_title));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                //更新状态
                Intent statusService = new Intent(UpdateActivity.this, CheckUpdateService.class);
                statusService.putExtra("type", 2);
                startService(statusService);

                UpdateManager updateManager = new UpdateManager(UpdateActivity.this, downloadUrl, handler);
                updateManager.downloadApk();
            }
        });

		builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
                handleDismiss(dialog);
			}
		});

		// Back presses and outside taps cannot close the dialog by themselves, so back is handled
		// in the key listener below and leads to handleDismiss.
		builder.setCancelable(false);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the key-down event acts, so one back press runs handleDismiss once rather
				// than for both the down and up events.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN){
					dialog.dismiss();
                    handleDismiss(dialog);
				}
				return false;
			}
		});
		builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String updateVersion = getIntent().getStringExtra("updateVersion");
        final String downloadUrl = getIntent().getStringExtra("downloadUrl");
        getIntent().getStringExtra("description");
        forceUpdate = getIntent().getBooleanExtra("isForceUpdate", false);

        showUpdateDialog(downloadUrl, updateVersion);
    }
}
