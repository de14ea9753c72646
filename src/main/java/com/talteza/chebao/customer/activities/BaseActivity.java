/*
 * Base activity that registers each instance with the CheBao application object in onCreate and
 * removes it in onDestroy, and reports pause and resume to MobclickAgent analytics. It also offers
 * helpers to return to MainActivity, open a chat, and show or hide one reused progress dialog.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talteza.chebao.CheBao;
import com.talteza.chebao.customer.account.AccountApi;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	private ProgressDialog progressDialog;

	public void startMainActivity(final Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP finishes any activities above an existing MainActivity instead of stacking a
		// new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void startChat(Context context, String masterDialogId,
			String masterDialogName, String model) {
		Intent chatIntent = new Intent(context, ChatActivity.class);
		chatIntent.putExtra("userId", masterDialogId);
		chatIntent.putExtra("title", masterDialogName);
		// The first chat message is whatever filterChangedValue returns for this dialog id, the
		// "model" key and the given model.
		String changedstring = AccountApi.getInstance(this).filterChangedValue(
				masterDialogId, "model", model);
		chatIntent.putExtra("firstMSG", changedstring);
		startActivity(chatIntent);
	}
	public void showProgress(String message) {
		// The dialog built in onCreate is reused, so repeated calls update one dialog instead of
		// stacking new ones.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		CheBao.getInstance().addActivity(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CheBao.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
