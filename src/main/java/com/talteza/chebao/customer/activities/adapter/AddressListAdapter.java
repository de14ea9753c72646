/*
 * Adapter for a list of ReceiverInfo delivery addresses. Each row shows the name, the phone, a
 * joined address, and edit and delete buttons. Delete first asks for confirmation in a two-button
 * dialog. It then sends an HTTP DELETE to the receivers endpoint with the id appended, and a
 * spinner shows until a response arrives. On success the adapter broadcasts
 * "updateAddressReceiverInfo" rather than removing the item from its own list. Edit opens
 * AddAddressActivity for a result. In select mode each row also shows its checkbox.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.AddAddressActivity;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.entity.AlertDialogs;
import com.talteza.chebao.customer.model.ReceiverInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	/**
	 * Used both as the Volley request tag and as the log tag.
	 */
	static String tag = "AddressListAdapter";
	Activity context;
	List<ReceiverInfo> receivers;
	ProgressDialog progressDialog;
	/**
	 * Shows the row checkboxes and is passed to the editor as "isOrderAddress".
	 */
	boolean selectMode = false;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.minepic)
			.showImageForEmptyUri(R.drawable.minepic)
			.showImageOnFail(R.drawable.minepic).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(15))
			.resetViewBeforeLoading(true).build();

	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged;
	 * getCount treats null as empty. A single ProgressDialog is made per adapter and reused for
	 * every delete.
	 */
	public AddressListAdapter(Activity context,
			List<ReceiverInfo> receiverInfos, boolean selectMode) {
		this.context = context;
		this.receivers = receiverInfos;
		this.selectMode = selectMode;
		if (progressDialog == null)
			progressDialog = new ProgressDialog(context);

	}

	/**
	 * appendPath adds the id as an encoded path segment; for id 42 the URL becomes receiversUrl
	 * followed by "/42". startTime feeds the elapsed-time log in the success handler.
	 */
	private void deleteAddress(long id) {
		Uri uri = Uri.parse(ApiEndpoints.receiversUrl);
		Uri.Builder uriBuilder = uri.buildUpon();
		uriBuilder.appendPath(String.valueOf(id));

		final long startTime = System.currentTimeMillis();
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(
				R.string.doing_operation_waitting, "删除"));
		progressDialog.setIndeterminate(true);
		// Being cancelable lets the user close the spinner, but the request keeps running and both
		// callbacks still call dismiss.
		progressDialog.setCancelable(true);
		progressDialog.show();

		Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				// On a null body no toast is shown and no broadcast is sent; the dialog is already
				// closed either way.
				if (response != null) {
					LogUtil.logInfo(tag, "response: " + response.toString(), "");
					long endTime = System.currentTimeMillis();
					LogUtil.logErrorMessage(tag, "time:"
							+ (endTime - startTime), "");
					CommonUtils2.showToast(context, context.getResources()
							.getString(R.string.doing_operation_success, "删除"),
							Toast.LENGTH_SHORT);
					// This list changes only if a receiver listening for this action reloads the
					// data and hands it back.
					Intent intent = new Intent("updateAddressReceiverInfo");
					context.sendBroadcast(intent);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();

				// The failure toast needs response bytes. Errors without a networkResponse, such
				// as timeouts or no connection, just close the dialog with no message.
				if (error != null && error.networkResponse != null
						&& error.networkResponse.data != null) {
					CommonUtils2.showToast(context, context.getResources()
							.getString(R.string.doing_operation_fail, "删除"),
							Toast.LENGTH_SHORT);
					LogUtil.logErrorMessage(
							tag,
							"error:" + (error.networkResponse.data == null ? "null"
									: new String(error.networkResponse.data)), "");
				}

			}
		};
		AccountApi.getInstance(context).sendRequest(Method.DELETE, tag,
				uriBuilder.toString(), successListener, errorListener, null);
	}

	/**
	 * The id is read from info only when OK is pressed; Cancel just closes the dialog.
	 */
	private void confirmDelete(final ReceiverInfo info) {

		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteAddress(info.getId());
			}
		};

		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		AlertDialogs.showTwoButtonDialogByRes(context,
				R.string.confirm_to_delete_title,
				R.string.confirm_delete_address_message, R.string.ok,
				positiveListener, R.string.cancel, negativeListener);
	}

	@Override
	public int getCount() {
		return receivers == null ? 0 : receivers.size();
	}

	@Override
	public Object getItem(int position) {
		return receivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddressHolder holder;
		// View-holder pattern: findViewById runs once per inflated row, and recycled rows reuse
		// the holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_address_list_item, null);
			holder = new AddressHolder(this);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.address_select);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.user_phone);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.user_address);
			holder.editButton = (ImageButton) convertView
					.findViewById(R.id.mine_current_car_edit);
			holder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.mine_current_car_delete);
			convertView.setTag(holder);
		} else {
			holder = (AddressHolder) convertView.getTag();
		}

		// The checkbox is only ever set visible here; outside select mode it keeps whatever
		// visibility the layout or a recycled row gave it.
		if (selectMode)
			holder.checkBox.setVisibility(View.VISIBLE);

		holder.nameView.setText(receivers.get(position).getName());
		holder.phoneView.setText(receivers.get(position).getPhone());
		// The parts are joined with no separator, for example province, city, county and street
		// address as one unbroken string.
		holder.addressView.setText(receivers.get(position).getProvince()
				+ receivers.get(position).getCity()
				+ receivers.get(position).getCounty()
				+ receivers.get(position).getAddress());
		// Listeners are set again on every bind, so a recycled row acts on its current position
		// and not the one it was first built for.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDelete(receivers.get(position));
			}
		});

		holder.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddAddressActivity.class);
				intent.putExtra("isOrderAddress", selectMode);
				intent.putExtra("receiverinfo", receivers.get(position));
				// Request code 109 identifies this edit in the calling activity's
				// onActivityResult. The ReceiverInfo is put into the Intent as an extra, so it
				// travels to the editor.
				context.startActivityForResult(intent, 109);
			}
		});
		return convertView;
	}
}
