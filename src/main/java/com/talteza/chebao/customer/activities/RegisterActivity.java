/*
 * Registers an account from a phone number, an SMS code and a password. The send-code button
 * validates the phone, asks AccountApi to send a code, and starts a one-second Timer running
 * RegisterCountdownTask, which works on the package-visible countdown fields. The register button
 * validates all three inputs and posts them. On success the phone and password go back to the
 * caller as "username" and "password" extras with RESULT_OK.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 注册页面：手机号、短信验证码、密码。注册成功后把用户名和密码回传给登录页面。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag for every request here; onDestroy cancels by it.
	 */
	static String TAG = "RegisterActivity";

	private EditText phoneInput, verifyCodeInput, passwordInput;
	private Button registerButton;
	private ImageView backButton;
	private TextView titleView;

	// 获取验证码按钮与倒计时文字，由 RegisterCountdownTask 每秒更新
	View sendCodeView;
	TextView countdownView;
	/**
	 * Seconds left; set to 60 just before the timer starts.
	 */
	int countdownRemaining;
	/**
	 * Cancelled in onDestroy so the countdown task stops running once the screen is gone.
	 */
	Timer countdownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null)
			countdownTimer.cancel();
		AccountApi.getInstance(this).cancelRequest(TAG);
	}

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.et_regis_phone);
		verifyCodeInput = (EditText) findViewById(R.id.et_regis_verification_code);
		passwordInput = (EditText) findViewById(R.id.et_regis_password);
		sendCodeView = findViewById(R.id.btn_regis_send_code);
		sendCodeView.setOnClickListener(this);
		countdownView = (TextView) findViewById(R.id.tv_regis_countdown);
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.topbarTitle);
		titleView.setText(getString(R.string.register_title));
	}

	/**
	 * Empty and malformed numbers get different toasts; either way false stops the caller.
	 */
	private boolean validatePhone(String phone) {
		if ("".equals(phone)) {
			CommonUtils2.showToast(this, getString(R.string.phonenumber_cannot_be_empty), Toast.LENGTH_SHORT);
			return false;
		}
		if (!CommonUtils2.isPhoneNumber(phone)) {
			CommonUtils2.showToast(this, getString(R.string.input_right_phone_number), Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	// 发送验证码，并开始60秒倒计时
	private void sendVerifyCode(String phone) {
		// The countdown starts right after this call and does not wait for its outcome.
		AccountApi.getInstance(this).sendVerifyCode(TAG, phone);
		countdownRemaining = 60;
		countdownTimer = new Timer();
		// Delay 0 runs the first tick at once, then one every 1000 ms.
		countdownTimer.schedule(new RegisterCountdownTask(this), 0, 1000);
	}

	// 提交注册
	private void register(final String phone, String verifyCode, final String password) {
		Map<String, String> params = new HashMap<String, String>();
		// The phone number doubles as the account name.
		params.put("name", phone);
		params.put("pwd", password);
		params.put("verifyCode", verifyCode);
		showProgress(getString(R.string.doing_operation_waitting, "注册"));
		AccountApi.getInstance(this).sendPost(TAG, ApiEndpoints.registerUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgress();
				// The body is only logged; any success response counts as registered.
				LogUtil.logInfo(TAG, "response: %s", response);
				Intent intent = new Intent();
				intent.putExtra("username", phone);
				intent.putExtra("password", password);
				setResult(RESULT_OK, intent);
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				// Errors without a response body only close the progress dialog.
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					CommonUtils2.showToast(RegisterActivity.this,
							JsonUtils.getJsonString(new String(error.networkResponse.data), "message"), Toast.LENGTH_SHORT);
				}
			}
		}, params);
	}

	@Override
	public void onClick(View v) {
		// Read for every click, the back button included.
		String phone = phoneInput.getText().toString().trim();
		switch (v.getId()) {
		case R.id.topbarBack:
			finish();
			break;
		case R.id.btn_regis_send_code:
			if (validatePhone(phone))
				sendVerifyCode(phone);
			break;
		case R.id.btn_register:
			String verifyCode = verifyCodeInput.getText().toString().trim();
			// Not trimmed, so surrounding spaces stay in the password; only an exactly empty one
			// is rejected.
			String password = passwordInput.getText().toString();
			if (!validatePhone(phone)) {
				break;
			}
			if ("".equals(verifyCode)) {
				CommonUtils2.showToast(this, getString(R.string.verifycode_cannot_be_empty), Toast.LENGTH_SHORT);
			} else if ("".equals(password)) {
				CommonUtils2.showToast(this, getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT);
			} else {
				register(phone, verifyCode, password);
			}
			break;
		}
	}
}
