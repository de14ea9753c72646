/*
 * Keeps locally cached vehicle model and area data current, driven by the intent action
 * "getModelData" or "getCityData". Each flow first sends a cheap check request carrying the stored
 * lastModified value; only when the JSON field "modify" is the string "true" does it download the
 * full data set through a retrying request. A non-empty full response is stored through
 * customerManager, and lastModified is then set to the current device time, which the next check
 * sends. Model and area data use separate stored values, so each refreshes on its own schedule.
 */
package com.talteza.chebao.customer.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

public class CoreService extends IntentService {
	/**
	 * Serves both as the log tag and as the request tag passed to AccountApi for every request
	 * this service sends.
	 */
	private final String serviceTag = "CoreService";

	private Context context;
	/**
	 * Built in onCreate; within this class it appears only in log output.
	 */
	String saveFolder;

	public CoreService() {
		super("CoreService");
	}

	// 更新本地model 信息
	private void requestModelData() {
		Uri.Builder builder = Uri.parse(ApiEndpoints.modelUrl).buildUpon();
		// The stored timestamp string is appended as a URL-encoded query value, e.g. a stored
		// "12345" gives the model URL plus "?lastModified=12345".
		builder.appendQueryParameter("lastModified", CheBao.getInstance().customerManager.modelLastModified().get());
		// Captured before sending so the response listener can log the round-trip time in
		// milliseconds.
		final long startTime = System.currentTimeMillis();

		// request listener
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.logInfo(serviceTag, "model response: " + response.toString(), "");
				LogUtil.logErrorMessage(serviceTag, "time:" + (System.currentTimeMillis() - startTime), "");
				// Any parsing error or failure starting the full fetch is caught and dropped
				// without a log line.
				try {
					// The string comparison is null-safe: a missing field, "false" or any other
					// value skips the full download.
					if ("true".equals(JsonUtils.getJsonString(response, "modify"))) {
						fetchAllModels();
					}
				} catch (Exception e) {

				}
			}
		};

		// error listener
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logErrorMessage(serviceTag, "error:" + new String(error.networkResponse.data), "");
				}
			}
		};

		// The check goes through sendGet, while the full downloads below use sendWithRetry.
		AccountApi.getInstance(this).sendGet(serviceTag, builder.toString(), responseListener, errorListener);
	}

	// 获取最新的model 信息
	final void fetchAllModels() {
		Uri.Builder builder = Uri.parse(ApiEndpoints.allModelsUrl).buildUpon();
		final long startTime = System.currentTimeMillis();

		// request listener
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.logInfo(serviceTag, "all model response: " + response.toString(), "");
				LogUtil.logErrorMessage(serviceTag, "model time:" + (System.currentTimeMillis() - startTime), "");
				LogUtil.logInfo(serviceTag, "saveFolder:" + saveFolder, "");

				// An empty or null body never replaces the cached model data or its timestamp.
				if (response != null && !"".equals(response)) {
					try {
						// Data is written before the timestamp, so if this put throws,
						// lastModified keeps its old value and the next check still asks about the
						// old state.
						CheBao.getInstance().customerManager.modelData().put(response);
						// The stored value is the device clock at save time, not a server time;
						// for example, saving at 5000 ms stores "5000", which the next check
						// sends.
						CheBao.getInstance().customerManager.modelLastModified().put(String.valueOf(System.currentTimeMillis()));
					} catch (Exception e) {
					}
				}
			}
		};

		// error listener
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logErrorMessage(serviceTag, "error:" + new String(error.networkResponse.data), "");
				}
			}
		};

		AccountApi.getInstance(this).sendWithRetry(serviceTag, builder.toString(), responseListener, errorListener);
	}

	// 更新本地区域信息
	private void requestCityData() {
		Uri.Builder builder = Uri.parse(ApiEndpoints.areaUrl).buildUpon();
		// Same check-then-fetch scheme as the model data, with its own cityLastModified value, so
		// area and model caches refresh independently.
		builder.appendQueryParameter("lastModified", CheBao.getInstance().customerManager.cityLastModified().get());
		final long startTime = System.currentTimeMillis();

		// request listener
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.logInfo(serviceTag, "city response: " + response.toString(), "");
				LogUtil.logErrorMessage(serviceTag, "city time:" + (System.currentTimeMillis() - startTime), "");
				try {
					if ("true".equals(JsonUtils.getJsonString(response, "modify"))) {
						// Only a "modify" value of exactly "true" triggers the full area download.
						fetchAllCities();
					}
				} catch (Exception e) {

				}

			}
		};

		// error listener
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logErrorMessage(serviceTag, "error:" + new String(error.networkResponse.data), "");
				}
			}
		};

		AccountApi.getInstance(this).sendGet(serviceTag, builder.toString(), responseListener, errorListener);
	}

	// 获取最新的区域信息
	final void fetchAllCities() {
		Uri.Builder builder = Uri.parse(ApiEndpoints.allAreasUrl).buildUpon();
		final long startTime = System.currentTimeMillis();

		// request listener
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.logInfo(serviceTag, "all city response: " + response.toString(), "");
				LogUtil.logInfo(serviceTag, "time:" + (System.currentTimeMillis() - startTime), "");
				LogUtil.logInfo(serviceTag, "saveFolder:" + saveFolder, "");

				// As with the model fetch, empty or null bodies never replace the cached cities.
				if (response != null && !"".equals(response)) {
					try {
						// As in the model flow, data is stored first and the timestamp second, so
						// a failed store leaves the old timestamp in place.
						CheBao.getInstance().customerManager.cityData().put(response);
						CheBao.getInstance().customerManager.cityLastModified().put(String.valueOf(System.currentTimeMillis()));
					} catch (Exception e) {

					}
				}
			}
		};

		// error listener
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logErrorMessage(serviceTag, "error:" + new String(error.networkResponse.data), "");
				}
			}
		};

		AccountApi.getInstance(this).sendWithRetry(serviceTag, builder.toString(), responseListener, errorListener);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = CoreService.this;
		// onCreate runs before any onHandleIntent, so saveFolder is set by the time a response
		// logs it; its value is the platform data directory path followed by "/chebao/".
		saveFolder = Environment.getDataDirectory() + "/chebao/";
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Only these two action strings start work; an intent with any other action does nothing.
		if (intent.getAction().equals("getModelData")) {
			requestModelData();
		} else if (intent.getAction().equals("getCityData")) {
			requestCityData();
		}
	}
}
