/*
 * Lets the user choose one of three payment rows and returns the choice to the caller as the
 * "payment" extra with RESULT_OK. The incoming "payment" extra only sets which checkbox starts
 * checked. Every click, including back, ends the screen, because finish() runs after the switch.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteza.chebao.R;

public class PaymentMethodActivity extends CommonActivity implements
		View.OnClickListener {

	private RelativeLayout llAlipay;
	private RelativeLayout llWechatpay;
	private RelativeLayout llUnionpay;
	private CheckBox aliCheckBox;
	private CheckBox wechatCheckBox;
	private ImageView backButton;
	private TextView titleText;
	private String logTag = "PaymentMethodActivity";
	private void initViews() {
		llAlipay = (RelativeLayout) findViewById(R.id.ll_alipay);
		llAlipay.setOnClickListener(this);
		llWechatpay = (RelativeLayout) findViewById(R.id.ll_wechatpay);
		llWechatpay.setOnClickListener(this);
		
		llUnionpay = (RelativeLayout) findViewById(R.id.ll_unionpay);
		llUnionpay.setOnClickListener(this);

		aliCheckBox = (CheckBox) findViewById(R.id.cbx_aliSelect);
		wechatCheckBox = (CheckBox) findViewById(R.id.cbx_wechatSelect);
		backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.topbarTitle);
		titleText.setText(getText(R.string.paymentMethod));
		// 101 checks aliCheckBox; any other value, including a missing extra (default 0), checks
		// wechatCheckBox.
		if (getIntent().getIntExtra("payment", 0) == 101) {
			aliCheckBox.setChecked(true);
		} else {
			wechatCheckBox.setChecked(true);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_alipay:
			Intent alipayIntent = new Intent();
			alipayIntent.putExtra("payment", 101);
			setResult(Activity.RESULT_OK, alipayIntent);
			break;
		case R.id.ll_wechatpay:
			Intent wechatpayIntent = new Intent();
			wechatpayIntent.putExtra("payment", 102);
			setResult(Activity.RESULT_OK, wechatpayIntent);
			break;
		
		// The ll_unionpay row has no checkbox, so it can be returned as a result but never shown
		// as selected.
		case R.id.ll_unionpay:
			Intent unionpayIntent = new Intent();
			unionpayIntent.putExtra("payment", 103);
			setResult(Activity.RESULT_OK, unionpayIntent);
			break;
		case R.id.topbarBack:
			finish();
			break;
		default:
			break;
		}
		// Back sets no result, so the caller receives the default cancelled result.
		finish();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_payment_method);
		initViews();
	}
}
