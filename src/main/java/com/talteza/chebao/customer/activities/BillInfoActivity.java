/*
 * Screen for invoice details. Two radio buttons switch between a normal bill, which shows the
 * title and content sections, and a professional bill, which shows its own section; they set
 * billType to "COMMON" or "PRO". Confirm requires a non-empty company name and returns the type
 * and title as the activity result. The starting title and type come from the launching intent.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.entity.AlertDialogs;

public class BillInfoActivity extends CommonActivity implements OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private Button confirmButton;
	
	private LinearLayout billTitleLayout, billContentLayout, professionalBillLayout;
	private EditText companyNameInput;
	View companyNameDivider;
	private RadioButton normalBillRadio, professionalBillRadio;
	
	private String tag = "BillInfoActivity";
	/**
	 * This default is overwritten in initViews by the "type" extra, which is null when the extra
	 * is absent.
	 */
	private String billType = "COMMON";
	private void initViews() {
		billTitleLayout = (LinearLayout)findViewById(R.id.ll_billTitle);
		billContentLayout = (LinearLayout)findViewById(R.id.ll_billContent);
		professionalBillLayout = (LinearLayout)findViewById(R.id.ll_professionalBill);
		companyNameInput = (EditText)findViewById(R.id.et_companyName);
		companyNameDivider = findViewById(R.id.v_companyName);
		
		normalBillRadio = (RadioButton)findViewById(R.id.rb_normalBill);
		normalBillRadio.setOnClickListener(this);
		
		professionalBillRadio = (RadioButton)findViewById(R.id.rb_professionalBill);
		professionalBillRadio.setOnClickListener(this);
		
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		
		backButton = (ImageView)findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		
		// The divider under the company name is coloured by focus: pressed colour while editing,
		// search-button colour otherwise.
		companyNameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus ) {
					companyNameDivider.setBackgroundColor(getResources().getColor(R.color.main_pressed_color));
				}else {
					companyNameDivider.setBackgroundColor(getResources().getColor(R.color.search_btn_color));
				}
			}
		});
		
		titleView = (TextView)findViewById(R.id.topbarTitle);
		titleView.setText(getText(R.string.billTitle));
		
		// Pre-fills any title passed in, so editing an existing invoice keeps its previous value.
		companyNameInput.setText(getIntent().getStringExtra("title"));
		billType = getIntent().getStringExtra("type");
	}

	/**
	 * true shows the title and content sections and hides the professional one; false does the
	 * reverse.
	 */
	private void showBillType(boolean showCommon) {
		if (showCommon) {
			billTitleLayout.setVisibility(View.VISIBLE);
			billContentLayout.setVisibility(View.VISIBLE);
			professionalBillLayout.setVisibility(View.GONE);
		}else {
			billTitleLayout.setVisibility(View.GONE);
			billContentLayout.setVisibility(View.GONE);
			professionalBillLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The radio clicks change both the visible section and billType, so the returned type always
	 * matches the last radio tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rb_normalBill:
				showBillType(true);
				billType = "COMMON";
				break;
			case R.id.rb_professionalBill:
				showBillType(false);
				billType = "PRO";
				break;
			case R.id.btn_confirm:
				// Only a completely empty name is rejected; text made of spaces passes.
				if ("".equals(companyNameInput.getText().toString())) {
					AlertDialogs.showDialog(this, "提示", "请输入发票抬头信息", "确定", null);
				}else {
					// The result carries "type" and "title", the same keys the intent supplied on
					// entry.
					Intent result = new Intent();
					result.putExtra("type", billType);
					result.putExtra("title", companyNameInput.getText().toString());
					setResult(RESULT_OK, result);
					finish();
				}
				break;
			case R.id.topbarBack:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since every lookup there depends on it.
		setContentView(R.layout.activity_bill_info);
		initViews();
	}
}
