/*
 * Fetches the current owner's delivery addresses with a Volley GET tagged by logTag, fills
 * receivers in place and lets the adapter redraw. AddressListUpdateReceiver is registered for
 * "updateAddressReceiverInfo" in onCreate and unregistered in onDestroy, where pending requests
 * with the same tag are also cancelled. The add button opens AddAddressActivity under request code
 * 109, and in select mode an address saved there goes straight back to the caller, just as a
 * tapped row does.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.AddressListAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.model.ReceiverInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表。选择模式（"selectMode"）下点击一个地址，把它作为 "receiver" 回传给调用者。
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Serves as both the log tag and the request tag, so onDestroy can cancel this screen's
	 * requests by it.
	 */
	String logTag = "AddressListActivity";

	/**
	 * Refilled in place by reloadAddresses rather than replaced, and the row click reads its
	 * positions from this same list.
	 */
	private List<ReceiverInfo> receivers = new ArrayList<ReceiverInfo>();
	private AddressListAdapter adapter;
	private boolean selectMode;
	private AddressListUpdateReceiver updateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		// Defaults to false when the extra is missing. It sets the adapter's mode, whether rows
		// react to a tap, and the "isOrderAddress" extra sent to AddAddressActivity.
		selectMode = getIntent().getBooleanExtra("selectMode", false);

		ImageView backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.topbarTitle);
		titleView.setText(getString(R.string.address_list_title));
		findViewById(R.id.btn_add_address).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.address_list);
		// The empty view also shows before the first response arrives and after any failed load
		// that found the list empty.
		listView.setEmptyView(findViewById(R.id.address_list_empty));
		adapter = new AddressListAdapter(this, receivers, selectMode);
		listView.setAdapter(adapter);
		// Outside select mode rows get no click handler, so the list is only for viewing.
		if (selectMode) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// No header views are added to this list, so a row's position indexes
					// receivers directly.
					returnReceiver(receivers.get(position));
				}
			});
		}

		updateReceiver = new AddressListUpdateReceiver(this);
		registerReceiver(updateReceiver, new IntentFilter("updateAddressReceiverInfo"));
		reloadAddresses();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver in onCreate; every created instance registers once and
		// unregisters once.
		unregisterReceiver(updateReceiver);
		AccountApi.getInstance(this).cancelRequest(logTag);
	}

	// 加载车主的全部收货地址
	void reloadAddresses() {
		String url = ApiEndpoints.receiversUrl + "?ownerId="
				+ CheBao.getInstance().customerManager.ownerId().get();
		AccountApi.getInstance(this).sendGet(logTag, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<ReceiverInfo> list = JsonUtils.fromJsonList(response, ReceiverInfo.class);
				// Clearing first makes a reload replace the list. A response that parses to null
				// leaves the list empty.
				receivers.clear();
				if (list != null)
					receivers.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A Volley error may carry no networkResponse, for example when there is no
				// connection. Errors are only logged, and the list keeps what it had.
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logErrorMessage(logTag, "error:" + new String(error.networkResponse.data), "");
				}
			}
		});
	}

	/**
	 * Shared by the row tap and the saved-address result: it returns RESULT_OK with the address
	 * under "receiver", then closes.
	 */
	private void returnReceiver(ReceiverInfo receiver) {
		Intent intent = new Intent();
		intent.putExtra("receiver", receiver);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 109：新增或编辑地址已保存；选择模式下直接使用该地址
		if (requestCode == 109 && resultCode == RESULT_OK && selectMode && data != null) {
			ReceiverInfo receiver = data.getParcelableExtra("receiver");
			// Outside select mode, or with no address in the result, nothing happens here.
			if (receiver != null)
				returnReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarBack:
			finish();
			break;
		case R.id.btn_add_address:
			Intent intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("isOrderAddress", selectMode);
			startActivityForResult(intent, 109);
			break;
		}
	}
}
