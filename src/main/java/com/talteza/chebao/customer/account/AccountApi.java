/*
 * Wraps one static Volley request queue for account features: tagged GET and POST helpers, a
 * chat-server login, an SMS verification request, an auto-login that stores the returned user
 * info, and a three-step file upload. The upload chain runs entirely in response callbacks:
 * getUploadPolicy fetches a signed policy, uploadFile sends the file with it, and on a "200" code
 * uploadImage registers the file URL and hands the returned id to an IdCallback. getInstance must
 * run before any request, because it creates the queue that the send methods add to. Each request
 * added to the queue carries a tag, so cancelRequest can drop it.
 */
package com.talteza.chebao.customer.account;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.utils.CommonUtils;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.config.TextConfig;
import com.talteza.chebao.customer.dto.UserInfo;
import com.talteza.chebao.customer.upload.UploadRequest;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.util.PreferenceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AccountApi {
    private static AccountApi instance;

    /**
     * Created on the first getInstance call with that call's context and shared by every
     * AccountApi object; later contexts are ignored.
     */
    private static RequestQueue requestQueue;

    private AccountApi() {

    }

    public static AccountApi getInstance(Context mContext) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        // instance从未被赋值，因此每次都会返回新的对象
        return instance == null ? new AccountApi() : instance;
    }

    /**
     * Holds only the most recently built request; each send method overwrites it, so it does not
     * refer to earlier requests still in flight.
     */
    private UploadRequest request;

    /**
     * Last step of the upload chain: posts the uploaded file's URL to the asset endpoint, and on a
     * non-null response caches the URL and passes the response's "id" field to the callback. On
     * failure the error is only logged and the callback is never called.
     */
    private void uploadImage(final String tag, final String imgUrl, final IdCallback callback) {
        Uri.Builder builder = Uri.parse(ApiEndpoints.assetsUrl).buildUpon();

        Map<String, String> params = new HashMap<String, String>();
        params.put("code", "Account");
        params.put("type", "image");
        params.put("url", imgUrl);
        // 向服务器发送服务

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtil.logInfo(tag, "response: %s", response);
                    LogUtil.logErrorMessage(tag, response.toString());
                    CheBao.getInstance().customerManager.getCache().put(imgUrl);
                    callback.onResult(JsonUtils.getJsonString(response, "id"));
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors that carry a server body are logged; a timeout or a lost connection
                // arrives without networkResponse and is dropped silently.
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    LogUtil.logErrorMessage(tag, "error: %1$s \n statuscode : %2$d",
                            new String(error.networkResponse.data), error.networkResponse.statusCode);
                }
            }
        };
        // Goes out as a POST whose form fields come from params, under the caller's tag so
        // cancelRequest can stop it.
        sendRequest(Request.Method.POST, tag, builder.toString(), listener, errorlistener, params);
    }

    /**
     * First step of the upload chain: a GET to uploadPolicyUrl whose JSON reply supplies baseUrl,
     * fileUrl, signature and policy for uploadFile. Any exception while reading those fields or
     * starting the upload is logged and ends the chain, so the callback is not called.
     */
    private void fetchUploadPolicy(final String tag, String uploadPolicyUrl, final String filepath,
            final IdCallback callback) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        String baseUrl = JsonUtils.getJsonString(response, "baseUrl");
                        String fileUrl = JsonUtils.getJsonString(response, "fileUrl");
                        String signature = JsonUtils.getJsonString(response, "signature");
                        String policy = JsonUtils.getJsonString(response, "policy");

                        uploadFile(tag, baseUrl, fileUrl, signature, policy, filepath, callback);
                    } catch (Exception e) {
                        LogUtil.logInfo(tag, e.toString());
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    LogUtil.logErrorMessage(tag, "error: %1$s \n statuscode : %2$d",
                            new String(error.networkResponse.data), error.networkResponse.statusCode);
                }
            }
        };
        request = new UploadRequest(Request.Method.GET, uploadPolicyUrl, listener, errorListener);
        request.setTag(tag);
        requestQueue.add(request);
    }

    // 仅当与上次的值不同时返回text，否则返回空字符串
    public String filterChangedValue(String textTag, String type, String text) {
        // The previous value lives in the static TextConfig.text as textTag + text, so "model" and
        // "goods" share one slot. Example: ("A", "model", "x") stores "Ax" and returns "x";
        // repeating it returns ""; ("A", "goods", "x") also returns "" because the combined string
        // matches. Any other type, or null text, returns "" and leaves the stored value untouched.
        String value = "";
        if (text != null) {
            switch (type) {
                case "model":
                    if (!TextConfig.text.equals(textTag + text)) {
                        TextConfig.text = textTag + text;
                        value = text;
                    }
                    break;
                case "goods":
                    if (!TextConfig.text.equals(textTag + text)) {
                        TextConfig.text = textTag + text;
                        value = text;
                    }
                    break;
            }
        }
        return value;
    }

    /**
     * Generic sender: Volley reads the form body from getParams, so params reach the server only
     * for methods that send a body, such as POST.
     */
    public void sendRequest(int method, Object tag, String url, Response.Listener<String> listener,
            Response.ErrorListener errlistener, final Map<String, String> params) {
        request = new UploadRequest(method, url, listener, errlistener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Returns at once with a toast when there is no network. The credentials are saved only in
     * onSuccess, and a failure is only logged.
     */
    public void login(final Context context, final String hxUsername, final String hxPassword) {
        if (!CommonUtils.isNetWorkConnected(context)) {
            Toast.makeText(context, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the asynchronous login finishes, so it holds the new name even if the login
        // later fails; onSuccess reads it back as the nickname.
        CheBao.currentUserId = hxUsername;
        EMChatManager.getInstance().login(hxUsername, hxPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                // 登陆成功，保存用户名密码
                CheBao.getInstance().setHxId(hxUsername);
                CheBao.getInstance().setHxPassword(hxPassword);
                // 更新当前用户的nickname
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                        CheBao.currentUserId.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                Log.e("LoginActivity", message);

            }
        });
    }

    /**
     * Cancels every queued or running request with this tag, such as "autoLogin"; does nothing if
     * getInstance has never created the queue.
     */
    public void cancelRequest(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Built with the three-argument constructor, with no form parameters and the default retry
     * policy.
     */
    public void sendGet(Object tag, String url, Response.Listener<String> listener, Response.ErrorListener errlistener) {
        request = new UploadRequest(url, listener, errlistener) {};
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void sendPost(Object tag, String url, Response.Listener<String> listener,
            Response.ErrorListener errlistener, final Map<String, String> params) {
        request = new UploadRequest(Request.Method.POST, url, listener, errlistener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * POSTs with the phone number appended to the SMS URL and no body fields. On success a toast
     * confirms the send; on an error with a body, the server's "message" field is shown instead.
     */
    public void sendVerifyCode(final String tag, String phoneNumber) {
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtil.logInfo(tag, "response: %s", response);
                    CommonUtils2.showToast(CheBao.appContext, CheBao.appContext.getString(R.string.verifycode_send_success), Toast.LENGTH_SHORT);
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    LogUtil.logErrorMessage(tag, "error: %s",
                            new String(error.networkResponse.data));
                    CommonUtils2.showToast(CheBao.appContext, 
                            JsonUtils.getJsonString(new String(error.networkResponse.data), "message"),
                            Toast.LENGTH_SHORT);
                }
            }
        };
        request = new UploadRequest(Request.Method.POST, ApiEndpoints.smsUrl + phoneNumber, listener,
                errorlistener);
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Public entry to the upload chain: policy fetch, then file upload, then asset registration,
     * then the callback with the id.
     */
    public void getUploadPolicy(String tag, String uploadPolicyUrl,
            String imageUri, IdCallback callback) {
        fetchUploadPolicy(tag, uploadPolicyUrl, imageUri, callback);
    }

    /**
     * Sends a multipart request to baseUrl with the signature and policy as form fields. If no
     * file exists at fileUri the map stays empty and the request still goes out without a file
     * part. Only a response whose "code" is the string "200" continues to uploadImage; any other
     * code is just logged and the callback is never reached.
     */
    public void uploadFile(final String tag, String baseUrl, String fileUrl,
            String signature, String policy, String fileUri,
            final IdCallback callback) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        final Map<String, File> files = new HashMap<String, File>();
        File file = new File(fileUri);
        if (file != null && file.exists()) {
            files.put("file", file);
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("signature", signature);
        params.put("policy", policy);

        LogUtil.logErrorMessage(tag, "start upload file to youpai ", "");
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    String code = JsonUtils.getJsonString(response, "code");
                    if (code.equals("200")) {
                        uploadImage(tag, fileUrl, callback);
                    }
                    LogUtil.logInfo(tag, "response: %s", response);
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    LogUtil.logErrorMessage(tag, "error: %1$s \n statuscode : %2$d",
                            new String(error.networkResponse.data), error.networkResponse.statusCode);
                }
            }
        };
        uploadFiles(files, tag, builder.toString(), listener, errorlistener, params);
    }

    public void uploadFiles(Map<String, File> files, Object tag, String url,
            Response.Listener<String> listener, Response.ErrorListener errlistener, final Map<String, String> params) {
        request = new UploadRequest(url, files, listener, errlistener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // retry rethrows the error, which makes Volley give up after the first failed attempt;
        // that single attempt may wait 60 * 1000 = 60,000 ms.
        RetryPolicy policy = new RetryPolicy() {

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public int getCurrentTimeout() {
                return 60 * 1000;
            }
        };
        request.setRetryPolicy(policy);
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Uses the same no-retry, 60-second policy as uploadFiles, with no form parameters.
     */
    public void sendWithRetry(Object tag, String url, Response.Listener<String> listener, Response.ErrorListener errlistener) {
        request = new UploadRequest(url, listener, errlistener) {};
        RetryPolicy policy = new RetryPolicy() {

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public int getCurrentTimeout() {
                return 60 * 1000;
            }
        };
        request.setRetryPolicy(policy);
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Posts name and pwd to the login URL under the tag "autoLogin". The reply is parsed into
     * UserInfo and saved together with the password. Failures are only logged.
     */
    public void autoLogin(final String name, final String pwd) {
        Uri.Builder builder = Uri.parse(ApiEndpoints.loginUrl).buildUpon();

        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("pwd", pwd);
        Response.Listener<String> succ = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.logInfo("autoLogin", "response: " + response.toString(), "");
                UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
                if (userInfo != null) {
                    // A reply without cars leaves the previously cached list in place.
                    if (userInfo.getCars() != null) {
                        DataCache.cars = userInfo.getCars();
                    }
                    PreferenceUtils.saveUserInfo(userInfo, pwd);
                }
            }
        };
        Response.ErrorListener err = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    LogUtil.logErrorMessage("autoLogin", "error:" + new String(error.networkResponse.data), "");
                }
            }
        };
        sendPost("autoLogin", builder.toString(), succ, err, params);
    }

}
