package com.talteza.chebao.customer.activities;

import android.os.Bundle;

import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;

/**
 * 养车建议
 * Opens the adviser group chat for the brand of the current car (loadFaultChat). Coming back from
 * that chat closes this screen too.
 */
public class AdvisoryActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory);
		loadFaultChat(CheBao.getInstance().customerManager.brandId().get());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		finish();
	}
}
