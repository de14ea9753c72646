/*
 * Volley request that delivers the raw response body as a UTF-8 string to its listener. Every
 * request sends a token and a client-version header. Its body depends on what it was given: with
 * files it is a multipart form holding getParams() and the files, otherwise it is getParams() as
 * JSON, or Volley's default when there are no params.
 */
package com.talteza.chebao.customer.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UploadRequest extends Request {

  private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

  /**
   * 正确数据的时候回掉用
   */
  private final Response.Listener<String> listener;
  /**
   * Form field name to file; only the files constructor sets it, and only a non-empty map switches
   * the body to multipart.
   */
  private Map<String, File> fileParams;

  /**
   * Without a method, the request defaults to GET.
   */
  public UploadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    this(Method.GET, url, listener, errorListener);
  }

  public UploadRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    this.listener = listener;
  }

  public UploadRequest(String url, Map<String, File> files, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    super(Method.POST, url, errorListener);
    fileParams = files;
    // Creating multipartBody here makes getBodyContentType return the multipart type even before
    // the body is built.
    multipartBody = new MultipartBody();
    this.listener = listener;
  }

  /**
   * 添加公用参数：token 和客户端版本号。
   */
  private void addCommonParams(Map<String, String> params) {
    if (params != null) {
      // Despite the name, the map filled here is used as the request headers.
      params.put("token", CheBao.getInstance().customerManager.token().get());
      params.put("talteza-client-version", "owner_android," + CommonUtils2.getAppVersion()); // 添加客户端版本号头。
    }
  }

  private MultipartBody multipartBody;

  /**
   * 通过 multipart 表单传递参数和多个文件
   */
  private byte[] buildMultipartBody(Map<String, File> fileParams) throws AuthFailureError {
    // A file that can't be opened is caught and printed, and null is returned as the body.
    byte[] multipartBodyByte = null;
    // Starts from a new MultipartBody on each build, so parts added by an earlier call are not
    // carried into this one.
    multipartBody = new MultipartBody();
    Map<String, String> params = getParams();
    try {
      if (params != null && params.size() > 0) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
          multipartBody.addTextPart(entry.getKey(), entry.getValue());
        }
      }
      if (fileParams != null && fileParams.size() != 0) {
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
          File file = entry.getValue();
          FileInputStream fileInputStream = new FileInputStream(file);
          multipartBody.addFilePart(entry.getKey(), file.getName(), fileInputStream, false);
        }
      }
      multipartBodyByte = multipartBody.toByteArray();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return multipartBodyByte;
  }

  @Override
  protected Response<String> parseNetworkResponse(NetworkResponse response) {
    String parsed;
    try {
      parsed = new String(response.data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Falls back to the platform charset only if UTF-8 is unavailable.
      parsed = new String(response.data);
    }
    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
  }

  /**
   * 回调正确的数据
   */
  @Override
  protected void deliverResponse(Object response) {
    // The cast holds because parseNetworkResponse always produces a String result.
    onSuccess((String) response);
  }

  protected void onSuccess(String response) {
    listener.onResponse(response);
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    Map<String, String> params = new HashMap<String, String>();
    addCommonParams(params);
    return params;
  }

  @Override
  public String getBodyContentType() {
    // JSON is used unless the files constructor created a multipart body.
    return multipartBody != null ? multipartBody.getContentType() : CONTENT_TYPE;
  }

  @Override
  public byte[] getBody() throws AuthFailureError {
    byte[] data;
    // 1. 上传文件
    if (fileParams != null && fileParams.size() != 0) {
      data = buildMultipartBody(fileParams);
    }
    // 2. 不上传文件，传递表单数据
    else {
      Map<String, String> params = getParams();
      if (params != null && params.size() > 0) {
        String jsonStr = JsonUtils.toJson(params);
        data = jsonStr.getBytes();
      } else {
        // With neither files nor params, the body is left to Volley's default handling.
        data = super.getBody();
      }
    }
    return data;
  }
}
