/*
 * Runs a one-off app version check on request. onHandleIntent reads the "type" and "isForceUpdate"
 * extras; type 1 sends a GET for the current version data, and any other type stops the service.
 * When the response names a version different from the installed one, the service opens
 * UpdateActivity with that version, download URL, description and the force flag. Failures are
 * only logged.
 */
package com.talteza.chebao.customer.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.UpdateActivity;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

public class CheckUpdateService extends IntentService {
	/**
	 * Set from each incoming intent; checkUpdate keeps the value of its own intent for the
	 * response callback.
	 */
	boolean isForceUpdate = false;

	public CheckUpdateService() {
		super("CheckUpdateService");
	}

	public void checkUpdate() {
		// The anonymous listener can only capture an effectively final local, so the field's value
		// is copied here before the request is sent.
		final boolean isForceUpdate = this.isForceUpdate;
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null body is ignored without logging, so no update screen appears.
				if (response != null) {
					try {
						LogUtil.logInfo("APPUpdate", "response:" + response, "");
						String version = JsonUtils.getJsonString(response, "version");
						String description = JsonUtils.getJsonString(response, "description");
						String url = JsonUtils.getJsonString(response, "url");

						// any version different from the installed one is offered as an update
						if (!CommonUtils2.getAppVersion().equals(version)) {
							Intent intent = new Intent(CheckUpdateService.this, UpdateActivity.class);
							// Needed because the activity is started from a service rather than an
							// activity context, which Android only allows for a new task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
							intent.putExtra("updateVersion", version);
							intent.putExtra("downloadUrl", url);
							intent.putExtra("description", description);
							intent.putExtra("isForceUpdate", isForceUpdate);
							startActivity(intent);
						}
					} catch (Exception e) {
						// Any failure while parsing or launching the update screen ends here;
						// nothing retries the check.
						LogUtil.logErrorMessage("APPUpdate", "error:" + e.toString(), "");
					}
				}
			}
		};

		// error listener
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Logs status and body only when the server answered; failures with no network
				// response, such as no connectivity, leave no log.
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logErrorMessage("APPUpdate", "error:" + error.networkResponse.statusCode + new String(error.networkResponse.data), "");
				}
			}
		};

		AccountApi.getInstance(CheckUpdateService.this).sendGet("FaultChat", ApiEndpoints.appVersionUrl, responseListener, errorListener);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only works through started
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// A missing "type" gives 0, which takes the default branch and stops the service
			// without checking.
			int type = intent.getIntExtra("type", 0);
			isForceUpdate = intent.getBooleanExtra("isForceUpdate", false);
			switch (type) {
			// 检查更新
			case 1:
				checkUpdate();
				break;
			default:
				stopSelf();
				break;
			}
		}
	}
}
