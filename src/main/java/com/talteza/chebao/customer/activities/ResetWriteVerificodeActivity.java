/*
 * Asks for the verification code for the phone number received in the "phonenumber" extra. A
 * non-empty code starts ResetPasswordActivity with the phone number and code under request code
 * 119. When that screen returns RESULT_OK, this one passes RESULT_OK up and finishes, so the whole
 * reset chain closes back to its caller.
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
import com.talteza.chebao.customer.util.CommonUtils2;

/**
 * 重置密码--填写验证页面
 */
public class ResetWriteVerificodeActivity extends BaseActivity
	implements View.OnClickListener{
	
	private EditText verifyCodeInput;
	private Button nextButton;
	private ImageView backButton;
	private TextView titleView;
	
	private String phoneNumber;

	private void initViews(){
		verifyCodeInput = (EditText) this.findViewById(R.id.tv_reset_write_verificode);
		nextButton = (Button) this.findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(this);
		backButton = (ImageView) this.findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.topbarTitle);
		titleView.setText(this.getResources().getString(R.string.reset_password));
	}
	
	/**
	 * Only the exact empty string is rejected, with a short toast; no format or length check is
	 * made here.
	 */
	private boolean validateCode(String verifyCode){
		boolean validate = false;
		if ("".equals(verifyCode)) {
			CommonUtils2.showToast(this, this.getString(R.string.verifycode_cannot_be_empty), Toast.LENGTH_SHORT);
		} else {
			validate = true;
		}
		return validate;
	}
	
	private void saveVerifyCode(String verifyCode){
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_write_verificode);
		// May be null if the extra is absent; it is only forwarded to the next screen.
		phoneNumber = this.getIntent().getStringExtra("phonenumber");
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reset succeeded: pass RESULT_OK back along the chain to LoginActivity.
		if (requestCode == 119 && resultCode == RESULT_OK) {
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
			String verifyCode = verifyCodeInput.getText().toString();
			if (validateCode(verifyCode)){
				saveVerifyCode(verifyCode);
				Intent intent = new Intent(ResetWriteVerificodeActivity.this, ResetPasswordActivity.class);
				intent.putExtra("phonenumber", phoneNumber);
				intent.putExtra("verifyCode", verifyCode);
				// The request code 119 must match the check in onActivityResult, or the success
				// result will not close this screen.
				startActivityForResult(intent, 119);
			}
			break;
		default:
			break;
		}
	}
}
