/*
 * First step of a password reset: after checking the phone number, it asks AccountApi to send a
 * code and opens ResetWriteVerificodeActivity with the number under "phonenumber". When that
 * screen returns RESULT_OK for request 118, this one passes RESULT_OK on to its caller and closes.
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

import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.util.CommonUtils2;

/**
 * 重置密码--获取验证码页面：发送短信验证码后进入填写验证码页面，重置成功的结果回传给登录页面。
 */
public class ResetGetVerificodeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ResetGetVerificodeActivity";

	private EditText phoneInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_get_verificode);
		phoneInput = (EditText) findViewById(R.id.et_reset_phone);
		Button nextButton = (Button) findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(this);
		ImageView backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.topbarTitle);
		titleView.setText(getString(R.string.reset_password));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the code request if it is still pending.
		AccountApi.getInstance(this).cancelRequest(TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 密码已重置：把结果交给登录页面
		if (requestCode == 118 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarBack:
			finish();
			break;
		case R.id.btn_next_step:
			String phone = phoneInput.getText().toString().trim();
			// Empty and malformed numbers get different toasts and open nothing.
			if ("".equals(phone)) {
				CommonUtils2.showToast(this, getString(R.string.phonenumber_cannot_be_empty), Toast.LENGTH_SHORT);
			} else if (!CommonUtils2.isPhoneNumber(phone)) {
				CommonUtils2.showToast(this, getString(R.string.input_right_phone_number), Toast.LENGTH_SHORT);
			} else {
				// The next screen opens at once, without waiting for the send to finish.
				AccountApi.getInstance(this).sendVerifyCode(TAG, phone);
				Intent intent = new Intent(this, ResetWriteVerificodeActivity.class);
				intent.putExtra("phonenumber", phone);
				// 118 must match the check in onActivityResult, or the reset result is never
				// forwarded.
				startActivityForResult(intent, 118);
			}
			break;
		}
	}
}
