/*
 * Collects a new password, its confirmation and a verification code for the phone number passed in
 * the "phonenumber" extra, then posts them to the reset-password endpoint. A click on the confirm
 * button runs validateInputs, then resetPassword. When that request answers with a non-null body,
 * it chains into login with the same phone number and the new password. A parsed UserInfo is then
 * saved, the car cache is refreshed, a background autoLogin is started and two update broadcasts
 * are sent. The activity then finishes with RESULT_OK, so the verification-code screen that
 * started it can close as well.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.dto.UserInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码页面
 */
public class ResetPasswordActivity extends BaseActivity 
	implements View.OnClickListener{
	
	private EditText passwordView;
	private EditText confirmPasswordView;
	private EditText verifyCodeView;
	private Button confirmButton;
	private ImageView backButton;
	private TextView titleView;
	private TextView usernameView;
	/**
	 * Filled from the intent in onCreate before initViews, which displays it; it is sent as "name"
	 * in both the reset and the login request, and is null if the extra is missing.
	 */
	private String phoneNumber;
	 /**
	  * Used both as the log tag and as the request tag handed to AccountApi.sendPost.
	  */
	 String tag = "ResetPasswordActivity";
	 
	 /**
	  * Posts "name" and "pwd" to the login URL. Only a response that parses to a non-null UserInfo
	  * saves the user, closes this screen and reports success; any other non-null or null body
	  * just dismisses the progress dialog and leaves the screen open.
	  */
	 final void login(final String phoneNumber, final String password) {
	        
	        //设置请求参数
	        String baseUrl = ApiEndpoints.loginUrl;
	        Uri baseUri = Uri.parse(baseUrl);
	        // The builder adds no query parameters, so the URL sent is loginUrl as parsed; the
	        // credentials go only through the params map.
	        Uri.Builder builder = baseUri.buildUpon();
	        
	        final Map<String, String> params = new HashMap<String, String>();
	        params.put("pwd", password);
	        params.put("name", phoneNumber);
	        // Captured before the request so the success callback can log the elapsed
	        // milliseconds.
	        final long startTime = System.currentTimeMillis();
	        showProgress(getString(R.string.doing_operation_waitting, "登录"));
	        Response.Listener<String> successListener = new Response.Listener<String>() {
	            @Override
	            public void onResponse(String response) {
	                if (response != null) {
	                    LogUtil.logInfo(tag, "response: " + response.toString(), "");
	                    long endTime = System.currentTimeMillis();
	                    LogUtil.logErrorMessage(tag, "time:" + (endTime - startTime),"");
	                    UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
	                    if (userInfo != null) {
	                    	// The plain password is stored together with the user info, and
	                    	// autoLogin is started only after this save.
	                    	PreferenceUtils.saveUserInfo(userInfo, password);
	                    	// A null car list leaves the previous DataCache.cars untouched.
	                    	if (userInfo.getCars() != null) {
	                    		DataCache.cars = userInfo.getCars();
	                    	}
	                    	autoLogin();
	                    	CommonUtils2.showToast(ResetPasswordActivity.this, getString(R.string.user_login_success), Toast.LENGTH_SHORT);
	                    	Intent mineIntent = new Intent("updateMineInfo");
							sendBroadcast(mineIntent);
							Intent noticeIntent = new Intent("updateOrderInfo");
							sendBroadcast(noticeIntent);
							// RESULT_OK reaches ResetWriteVerificodeActivity, which waits on
							// request code 119 and then finishes itself too.
							setResult(RESULT_OK);
							finish();
	                    }

	                }
	                // Runs for every non-null or null response, including after finish() above.
	                dismissProgress();
	            }
	        };

	        Response.ErrorListener errorListener = new Response.ErrorListener() {
	            
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                dismissProgress();
	                // The toast shows the "message" field of the error body; a failure with no
	                // network response, such as a timeout, only closes the progress dialog.
	                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
	                    CommonUtils2.showToast(ResetPasswordActivity.this,
                                JsonUtils.getJsonString(new String(error.networkResponse.data), "message"),
                                Toast.LENGTH_SHORT);
                        
                        LogUtil.logErrorMessage(tag, "statusCode:" + error.networkResponse.statusCode, "");
                        LogUtil.logErrorMessage(tag, "error:" + (error.networkResponse.data 
                                == null ? "null" : new String(error.networkResponse.data)), "");
	                }
	            }
	        };

	        AccountApi.getInstance(this).sendPost(tag, builder.toString(), successListener, errorListener, params);
	    }
	
	/**
	 * Checks run in order and only the first failure is toasted. For example, password "abc" with
	 * an empty confirmation shows only the confirm-empty message and returns false. Only an exact
	 * empty string fails, so a field holding only spaces passes.
	 */
	private boolean validateInputs(String password, String confirmPassword, String verifyCode){
		boolean validated = false;
		if ("".equals(password)) {
			CommonUtils2.showToast(this, getString(R.string.Password_cannot_be_empty), Toast.LENGTH_LONG);
		} else if ("".equals(confirmPassword)) {
			CommonUtils2.showToast(this, getString(R.string.Confirm_password_cannot_be_empty), Toast.LENGTH_LONG);
		} else if ("".equals(verifyCode)) {
			CommonUtils2.showToast(this, getString(R.string.verifycode_cannot_be_empty), Toast.LENGTH_LONG);
		} else if (!password.equals(confirmPassword)) {
			CommonUtils2.showToast(this, getString(R.string.Two_input_password), Toast.LENGTH_LONG);
		} else {
			validated = true;
		}
		
		return validated;
	}
	
	private void initViews(){
		passwordView = (EditText) this.findViewById(R.id.et_reset_set_password);
		confirmPasswordView = (EditText) this.findViewById(R.id.et_reset_confirm_password);
		confirmButton = (Button) this.findViewById(R.id.btn_reset_confirm);
		confirmButton.setOnClickListener(this);
		verifyCodeView = (EditText) this.findViewById(R.id.et_regis_verification_code);
		backButton = (ImageView) this.findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.topbarTitle);
		titleView.setText(this.getResources().getString(R.string.reset_password));
		usernameView = (TextView) this.findViewById(R.id.et_reset_username);
		usernameView.setText(phoneNumber);
		// Disabled so the phone number carried in from the previous screen cannot be edited here.
		usernameView.setEnabled(false);
	}
	
	/**
	 * Sends "name", "pwd" and "verifyCode" as params to the reset URL; success, meaning any
	 * non-null body, hands off to login, and errors toast the server's "message".
	 */
	private void resetPassword(final String password, final String phoneNumber, final String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", phoneNumber);
		params.put("pwd", password);
		params.put("verifyCode", verifyCode);
		
		Uri baseUri = Uri.parse(ApiEndpoints.resetPasswordUrl);
		Uri.Builder builder = baseUri.buildUpon();
		
		showProgress(getString(R.string.doing_operation_waitting, "操作"));
		Response.Listener<String> successListener=new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Closed before login opens its own progress dialog for the second request.
				dismissProgress();
				if (response != null) {
					LogUtil.logInfo(tag, "response: %s", response);
					// Signs the user in with the new password straight away, so a successful reset
					// ends on a logged-in state.
					login(phoneNumber, password);
				}
			}
		}; 
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logErrorMessage(tag, "error: %s", new String(error.networkResponse.data));
					CommonUtils2.showToast(ResetPasswordActivity.this, 
							JsonUtils.getJsonString(new String(error.networkResponse.data), "message"), 
							Toast.LENGTH_SHORT);
				}
			}
		};
		
		AccountApi accountApi = AccountApi.getInstance(this);
		accountApi.sendPost(tag, builder.toString(), successListener, errorListener, params);
	}
	
	  /**
	   * Runs AccountApi.login on a new thread with the login name and password read from
	   * customerManager; its result is not observed here.
	   */
	  protected void autoLogin() {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					AccountApi.getInstance(ResetPasswordActivity.this).login(ResetPasswordActivity.this,
								CheBao.getInstance().customerManager.loginName().get(),
								CheBao.getInstance().customerManager.loginPassword().get());
				}
			}).start();
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// Must be read before initViews, which puts it into the disabled username field.
		phoneNumber = this.getIntent().getStringExtra("phonenumber");
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarBack:
			finish();
			break;
		case R.id.btn_reset_confirm:
			String password = passwordView.getText().toString();
			String confirmPassword = confirmPasswordView.getText().toString();
			String verifyCode = verifyCodeView.getText().toString();
			if (validateInputs(password, confirmPassword, verifyCode)){
				resetPassword(password, phoneNumber, verifyCode);
			}
			break;
		default:
			break;
		}
		
	}

}
