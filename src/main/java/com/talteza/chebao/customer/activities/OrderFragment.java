/*
 * Shows the logged-in owner's orders in a pull-to-refresh list, filtered by a status tab and
 * fetched page by page from the order-status endpoint. The fields status and startIndex are the
 * query state. Tab clicks and pull-to-refresh clear orders and reset startIndex to 0, and each
 * page response appends its items and moves startIndex to the page's end index. Cancel and delete
 * actions from the adapter first open a confirm dialog, then send a PUT or DELETE, and on success
 * broadcast "updateOrderInfo", which the receiver registered in setupList listens for. Every
 * non-empty page response also asks for the PAY-status count that drives the badge view, and
 * setupList needs onCreateView to have run first because it uses listView.
 */
package com.talteza.chebao.customer.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.applib.controller.HXSDKHelper;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.OrderActionListener;
import com.talteza.chebao.customer.activities.adapter.OrderAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.dto.Page;
import com.talteza.chebao.customer.entity.AlertDialogs;
import com.talteza.chebao.customer.model.OrderInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.view.pull2refresh.OnLastItemVisibleListener;
import com.talteza.chebao.customer.view.pull2refresh.OnRefreshListener;
import com.talteza.chebao.customer.view.pull2refresh.PullToRefreshBase;
import com.talteza.chebao.customer.view.pull2refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the single click handler for the five status radio buttons and the customer-service
 * view, all bound in onCreateView.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

	/**
	 * Besides being the log tag, TAG is passed as the request tag for every request sent here:
	 * page loads, count, cancel and delete. cancelRequest(TAG) is therefore given the same tag for
	 * all of them.
	 */
	String TAG = "OrderFragment";

	PullToRefreshListView listView;

	/**
	 * The adapter is built on this same list instance, so the view changes only through in-place
	 * clear and addAll followed by notifyDataSetChanged.
	 */
	List<OrderInfo> orders;

	/**
	 * Sent as the startIndex query parameter, where 0 asks for the first page. After each page it
	 * becomes page.getEndIndex(), so a page whose end index is 10 makes the next load ask for
	 * startIndex=10.
	 */
	int startIndex = 0;

	OrderAdapter adapter;

	TextView emptyView;

	ProgressDialog progressDialog;

	/**
	 * Used as the path segment after orderStatusUrl; the tab handlers set it to one of "ALL",
	 * "PAY", "DELIVERY", "RECEIVE" or "COMPLETED".
	 */
	private String status = "ALL";

	private OrderUpdateReceiver receiver;

	private RadioButton allRadio;
	private RadioButton payRadio;
	private RadioButton deliverRadio;
	private RadioButton receiveRadio;
	private RadioButton completeRadio;

	private TextView customerServiceView;

	/**
	 * Handed to the adapter. Both actions only open a confirm dialog, and nothing is sent until
	 * the user presses the positive button.
	 */
	private OrderActionListener actionListener = new OrderActionListener() {

		@Override
		public void onDelete(OrderInfo orderInfo) {
			confirmDelete(orderInfo);
		}

		@Override
		public void onCancel(OrderInfo orderInfo) {
			confirmCancel(orderInfo);
		}
	};

	/**
	 * The list is not edited locally here. On success a toast is shown and "updateOrderInfo" is
	 * broadcast, and the receiver reacts to it.
	 */
	private void cancelOrder(long orderId) {
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));
		builder.appendPath("status");
		builder.appendPath("cancelled");

		// Captured as final so the success listener can log the elapsed milliseconds.
		final long startTime = System.currentTimeMillis();

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getActivity().getResources().getString(
				R.string.doing_operation_waitting, "取消订单"));
		progressDialog.setIndeterminate(true);
		// A cancelable dialog lets the user dismiss the spinner, but no cancel listener is
		// attached, so the request keeps running and both listeners still call dismiss.
		progressDialog.setCancelable(true);

		progressDialog.show();

		Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				// A null response dismisses the spinner without a toast or broadcast.
				if (response != null) {
					LogUtil.logInfo(TAG, "response: " + response.toString(), "");
					long endTime = System.currentTimeMillis();

					LogUtil.logErrorMessage(TAG,
							"time:" + (endTime - startTime), "");

					CommonUtils2.showToast(getActivity(), getActivity()
							.getResources().getString(
									R.string.doing_operation_success, "取消订单"),
							Toast.LENGTH_SHORT);
					Intent intent = new Intent("updateOrderInfo");
					getActivity().sendBroadcast(intent);
				}

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				// An error that carries no network response body only dismisses the spinner, with
				// no toast and no log.
				if (error != null && error.networkResponse != null
						&& error.networkResponse.data != null) {
					CommonUtils2.showToast(getActivity(), getActivity()
							.getResources().getString(
									R.string.doing_operation_fail, "取消订单"),
							Toast.LENGTH_SHORT);
					LogUtil.logErrorMessage(TAG, "error:"
							+ (error.networkResponse.data == null ? "null"
									: new String(error.networkResponse.data)), "");
				}
			}
		};

		LogUtil.logInfo(TAG, "order body :" + builder.toString(), "");
		// A PUT is sent for the status change; the URL has the form
		// ordersUrl/{orderId}/status/cancelled.
		AccountApi.getInstance(getActivity()).sendRequest(Method.PUT, TAG,
				builder.toString(), successListener, errorListener, null);
	}

	/**
	 * The positive button sends the cancel request with the order's id, and the negative button
	 * only closes the dialog.
	 */
	private void confirmCancel(final OrderInfo orderInfo) {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrder(orderInfo.getId());
			}
		};

		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		AlertDialogs.showTwoButtonDialogByRes(getActivity(),
				R.string.confirm_to_delete_title,
				R.string.confirm_cancell_order_message, R.string.ok,
				positiveListener, R.string.cancel, negativeListener);
	}

	/**
	 * Builds orderStatusUrl/PAY/owners/{ownerId}/count and reads the "count" field of the JSON
	 * reply. When Flags.isLogin is false nothing is sent and the badge keeps its state.
	 */
	final void loadPayCount() {
		if (Flags.isLogin) {
			Uri.Builder builder = Uri.parse(ApiEndpoints.orderStatusUrl)
					.buildUpon();
			builder.appendPath("PAY");
			builder.appendPath("owners");
			builder.appendPath(String.valueOf(CheBao.getInstance().customerManager.ownerId().get()));
			builder.appendPath("count");

			Response.Listener<String> successListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						if (response != null && !"".equals(response)) {

							LogUtil.logInfo(TAG, "order response :" + response, "");

							String countStr = JsonUtils.getJsonString(response, "count");

							// A count of "3" shows the badge with the text 3, and "0" hides it
							// with INVISIBLE, so it still takes its layout space. A missing or
							// non-numeric count throws in Integer.valueOf, the catch only logs the
							// response, and the badge is left as it was.
							if (Integer.valueOf(countStr) > 0) {
								unreadNumberView.setVisibility(View.VISIBLE);
								unreadNumberView.setText(countStr);
							} else {
								unreadNumberView.setVisibility(View.INVISIBLE);
							}

						}

					} catch (Exception e) {
						LogUtil.logInfo(TAG, response);
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (error != null && error.networkResponse != null
							&& error.networkResponse.data != null) {
						LogUtil.logErrorMessage(TAG,
								"error:" + new String(error.networkResponse.data), "");
					}
				}
			};

			LogUtil.logInfo(TAG, "order body :" + builder.toString(), "");
			AccountApi.getInstance(getActivity()).sendGet(TAG,
					builder.toString(), successListener, errorListener);
		}
	}

	/**
	 * Assigned in onCreateView; loadPayCount's listener relies on it being set by the time a reply
	 * arrives.
	 */
	TextView unreadNumberView;

	/**
	 * Follows the same spinner, toast and broadcast flow as cancelOrder, with the "删除订单" label in
	 * place of "取消订单".
	 */
	private void deleteOrder(long orderId) {
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));

		final long startTime = System.currentTimeMillis();

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getActivity().getResources().getString(
				R.string.doing_operation_waitting, "删除订单"));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);

		progressDialog.show();

		Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				if (response != null) {
					LogUtil.logInfo(TAG, "response: " + response.toString(), "");
					long endTime = System.currentTimeMillis();

					LogUtil.logErrorMessage(TAG,
							"time:" + (endTime - startTime), "");

					CommonUtils2.showToast(getActivity(), getActivity()
							.getResources().getString(
									R.string.doing_operation_success, "删除订单"),
							Toast.LENGTH_SHORT);
					Intent intent = new Intent("updateOrderInfo");
					getActivity().sendBroadcast(intent);
				}

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				if (error != null && error.networkResponse != null
						&& error.networkResponse.data != null) {
					CommonUtils2.showToast(getActivity(), getActivity()
							.getResources().getString(
									R.string.doing_operation_fail, "删除订单"),
							Toast.LENGTH_SHORT);
					LogUtil.logErrorMessage(TAG, "error:"
							+ (error.networkResponse.data == null ? "null"
									: new String(error.networkResponse.data)), "");
				}
			}
		};

		LogUtil.logInfo(TAG, "order body :" + builder.toString(), "");
		// A DELETE is sent on ordersUrl/{orderId}.
		AccountApi.getInstance(getActivity()).sendRequest(Method.DELETE, TAG,
				builder.toString(), successListener, errorListener, null);
	}

	/**
	 * The positive button deletes by the order's id, and the negative button only closes the
	 * dialog.
	 */
	private void confirmDelete(final OrderInfo orderInfo) {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteOrder(orderInfo.getId());
			}
		};

		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		AlertDialogs.showTwoButtonDialogByRes(getActivity(),
				R.string.confirm_to_delete_title,
				R.string.confirm_delete_order_message, R.string.ok,
				positiveListener, R.string.cancel, negativeListener);
	}

	/**
	 * For status "PAY" and startIndex 0, the request URL is
	 * orderStatusUrl/PAY/owners/{ownerId}?startIndex=0. Each successful reply appends to orders,
	 * so callers that want a fresh list must clear orders and zero startIndex first.
	 */
	final void loadOrders() {
		// When Flags.isLogin is false no request is sent, so the list stays empty and a running
		// refresh indicator is completed at once.
		if (Flags.isLogin) {
			// A load replaces one still pending, so that two reloads at once (after login both
			// "updateOrderInfo" and the login result reload) do not append the same page twice.
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			Uri.Builder builder = Uri.parse(ApiEndpoints.orderStatusUrl)
					.buildUpon();
			builder.appendPath(status);
			builder.appendPath("owners");
			builder.appendPath(String.valueOf(CheBao.getInstance().customerManager.ownerId().get()));
			builder.appendQueryParameter("startIndex",
					String.valueOf(startIndex));

			OrdersSuccessListener successListener = new OrdersSuccessListener();
			OrdersErrorListener errorListener = new OrdersErrorListener();
			LogUtil.logInfo(TAG, "order body :" + builder.toString(), "");
			AccountApi.getInstance(getActivity()).sendGet(TAG,
					builder.toString(), successListener, errorListener);
		} else {
			listView.onRefreshComplete();
		}

	}

	/**
	 * The dialog, receiver, list and adapter are created only when null, so a second call reuses
	 * them. The receiver is registered and the listeners are wired again on every call, and the
	 * call ends by loading the first page for the current status.
	 */
	public void setupList() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}

		if (receiver == null) {
			receiver = new OrderUpdateReceiver(this);
		}
		if (receiver != null) {

			getActivity().registerReceiver(receiver,
					new IntentFilter("updateOrderInfo"));
		}

		if (orders == null) {
			orders = new ArrayList<OrderInfo>();
		}
		if (adapter == null) {
			adapter = new OrderAdapter(getActivity(), orders, actionListener);
		}

		// Bound on each call because listView comes from the current onCreateView, while the
		// adapter object is reused.
		listView.setAdapter(adapter);

		// Paging happens here: seeing the last row loads again with the current status and
		// startIndex, so the next page is appended after the rows already shown.
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadOrders();
			}

		});

		// The offset is reset and the list is cleared before the load, so the new first page
		// replaces the old rows instead of being appended to them.
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				startIndex = 0;
				orders.clear();
				adapter.notifyDataSetChanged();
				loadOrders();
			}

			@Override
			public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
				// Only the indicator is stopped here; more rows come from the last-item-visible
				// listener.
				listView.onRefreshComplete();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Allows position == orders.size() on purpose because of the header offset;
				// position 0 is the header and opens nothing.
				if (position > 0 && position <= orders.size()) {
					Intent intent = new Intent(getActivity(),
							OrderDetailActivity.class);
					// The list has a pull-to-refresh header occupying row 0, so adapter positions
					// are shifted by one; position orders.size() maps to the last order.
					intent.putExtra("orderId", orders.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});

		loadOrders();
	}

	/**
	 * The first message passed on is the result of filterChangedValue(user, "model", msg), not msg
	 * itself.
	 */
	public void startChat(Context context, String user, String title, String msg) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userId", user);
		intent.putExtra("title", title);
		intent.putExtra("firstMSG", AccountApi.getInstance(context)
				.filterChangedValue(user, "model", msg));
		startActivity(intent);
	}

	/**
	 * onActivityCreated runs after onCreateView, so listView and the other views exist when
	 * setupList uses them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.logErrorMessage(TAG, "onActivityCreated....");
		setupList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request code is handled, so every result is ignored.
		switch (requestCode) {
		default:
			break;
		}
	}

	/**
	 * Every tab case checks only its own radio, calls cancelRequest(TAG), clears orders, sets
	 * status, zeroes startIndex and reloads. The list is emptied before the reload, so the first
	 * page of the new status starts an empty list.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rb_order_all:
			allRadio.setChecked(true);
			payRadio.setChecked(false);
			deliverRadio.setChecked(false);
			receiveRadio.setChecked(false);
			completeRadio.setChecked(false);

			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "ALL";
			startIndex = 0;
			loadOrders();
			break;
		case R.id.rb_order_pay:
			allRadio.setChecked(false);
			payRadio.setChecked(true);
			deliverRadio.setChecked(false);
			receiveRadio.setChecked(false);
			completeRadio.setChecked(false);
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "PAY";
			startIndex = 0;
			loadOrders();
			break;
		case R.id.rb_order_deliver:
			allRadio.setChecked(false);
			payRadio.setChecked(false);
			deliverRadio.setChecked(true);
			receiveRadio.setChecked(false);
			completeRadio.setChecked(false);
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "DELIVERY";
			startIndex = 0;
			loadOrders();
			break;
		case R.id.rb_order_receve:
			allRadio.setChecked(false);
			payRadio.setChecked(false);
			deliverRadio.setChecked(false);
			receiveRadio.setChecked(true);
			completeRadio.setChecked(false);
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "RECEIVE";
			startIndex = 0;
			loadOrders();
			break;
		case R.id.rb_order_complete:
			allRadio.setChecked(false);
			payRadio.setChecked(false);
			deliverRadio.setChecked(false);
			receiveRadio.setChecked(false);
			completeRadio.setChecked(true);
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "COMPLETED";
			startIndex = 0;
			loadOrders();
			break;
		case R.id.bottom_advisory_customer_service:
			// Flags.isLogin selects between opening the chat and sending the user to the login screen
			// with code 116.
			if (Flags.isLogin) {
				if (HXSDKHelper.getInstance().isLogined()) {
					startChat(getActivity(),
							"8002",
							"配件导购",CheBao.getInstance().customerManager.modelInfo().get());
				} else {
					// The chat opens straight after login is called, so it does not wait for the
					// login result.
					AccountApi.getInstance(getActivity()).login(getActivity(),
							CheBao.getInstance().customerManager.chatUsername().get(), CheBao.getInstance().customerManager.chatPassword().get());
					startChat(getActivity(),
							"8002",
							"配件导购",CheBao.getInstance().customerManager.modelInfo().get());
				}
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("gotocode",
						116);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only logs, then defers to the superclass.
		LogUtil.logErrorMessage(TAG, "onCreate....");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Finds the views, limits the list to pull-down refresh and sets the empty view. It binds this
	 * fragment as click listener on the five radios and the service view, while the badge view is
	 * only looked up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.logErrorMessage(TAG, "onCreateView....");
		View view = inflater.inflate(R.layout.fragment_order, container, false);

		emptyView = (TextView) view.findViewById(R.id.order_empty);
		this.listView = (PullToRefreshListView) view
				.findViewById(R.id.cart_content);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setEmptyView(emptyView);

		allRadio = (RadioButton) view.findViewById(R.id.rb_order_all);
		payRadio = (RadioButton) view.findViewById(R.id.rb_order_pay);
		deliverRadio = (RadioButton) view.findViewById(R.id.rb_order_deliver);
		receiveRadio = (RadioButton) view.findViewById(R.id.rb_order_receve);
		completeRadio = (RadioButton) view.findViewById(R.id.rb_order_complete);

		allRadio.setOnClickListener(this);
		payRadio.setOnClickListener(this);
		deliverRadio.setOnClickListener(this);
		receiveRadio.setOnClickListener(this);
		completeRadio.setOnClickListener(this);

		customerServiceView = (TextView) view.findViewById(R.id.bottom_advisory_customer_service);
		// The text shown is the customer_service_phone string resource, whatever the layout
		// declared.
		customerServiceView.setText(getString(R.string.customer_service_phone));
		customerServiceView.setOnClickListener(this);

		unreadNumberView = (TextView) view
				.findViewById(R.id.unread_order_number);

		return view;
	}

	/**
	 * The receiver field is kept after unregistering, so a later setupList registers the same
	 * instance again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Replies still on their way would reach a fragment without its activity.
		AccountApi.getInstance(getActivity()).cancelRequest(TAG);
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Applies the same tab switching as onClick for the five radio ids, with no customer-service
	 * case. Any other view id does nothing.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.rb_order_all:
			allRadio.setChecked(true);
			payRadio.setChecked(false);
			deliverRadio.setChecked(false);
			receiveRadio.setChecked(false);
			completeRadio.setChecked(false);
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "ALL";
			startIndex = 0;
			loadOrders();
			break;
		case R.id.rb_order_pay:
			allRadio.setChecked(false);
			payRadio.setChecked(true);
			deliverRadio.setChecked(false);
			receiveRadio.setChecked(false);
			completeRadio.setChecked(false);
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "PAY";
			startIndex = 0;
			loadOrders();
			break;
		case R.id.rb_order_deliver:
			allRadio.setChecked(false);
			payRadio.setChecked(false);
			deliverRadio.setChecked(true);
			receiveRadio.setChecked(false);
			completeRadio.setChecked(false);
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "DELIVERY";
			startIndex = 0;
			loadOrders();
			break;
		case R.id.rb_order_receve:
			allRadio.setChecked(false);
			payRadio.setChecked(false);
			deliverRadio.setChecked(false);
			receiveRadio.setChecked(true);
			completeRadio.setChecked(false);
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "RECEIVE";
			startIndex = 0;
			loadOrders();
			break;
		case R.id.rb_order_complete:
			allRadio.setChecked(false);
			payRadio.setChecked(false);
			deliverRadio.setChecked(false);
			receiveRadio.setChecked(false);
			completeRadio.setChecked(true);
			AccountApi.getInstance(getActivity()).cancelRequest(TAG);
			orders.clear();
			adapter.notifyDataSetChanged();
			status = "COMPLETED";
			startIndex = 0;
			loadOrders();
			break;
		default:
			break;
		}
	}

	/**
	 * The refresh indicator is stopped first, so it ends even when the reply is empty or parsing
	 * throws. Any exception is only logged, and orders and startIndex keep whatever state they had
	 * reached.
	 */
	private class OrdersSuccessListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			listView.onRefreshComplete();
			try {
				if (response != null && !"".equals(response)) {

					LogUtil.logInfo(TAG, "order response :" + response, "");

					// The badge count is requested before the page is parsed, so it is refreshed
					// even if parsing fails.
					loadPayCount();

					Page<OrderInfo> page = JsonUtils.fromJsonPage(response, OrderInfo.class);
					if (page != null && page.getItems() != null) {

						List<OrderInfo> recs = page.getItems();

						orders.addAll(recs);
						adapter.notifyDataSetChanged();
						// Advanced only after the items are appended; a page with end index 20
						// makes the next last-item-visible load ask for startIndex=20.
						startIndex = page.getEndIndex();

						// With no orders at all, emptyView is removed from and re-added to the
						// list's parent, which makes it that parent's last child, and is then set
						// again as the list's empty view.
						if (orders.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							((ViewGroup) listView.getParent())
									.removeView(emptyView);
							((ViewGroup) listView.getParent())
									.addView(emptyView);
							listView.setEmptyView(emptyView);
						}
					}else{
						if (orders.size() == 0) {
							((ViewGroup) listView.getParent())
									.removeView(emptyView);
							emptyView.setVisibility(View.VISIBLE);
							((ViewGroup) listView.getParent())
									.addView(emptyView);
							listView.setEmptyView(emptyView);
						}
					}

				}

			} catch (Exception e) {

				LogUtil.logErrorMessage(TAG, e.getMessage());
			}
		}
	}

	/**
	 * The refresh indicator is stopped on every error. orders and startIndex stay unchanged, so
	 * the next last-item-visible load retries the same offset, and the reply body is logged only
	 * when one came back.
	 */
	private class OrdersErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			listView.onRefreshComplete();
			if (error != null && error.networkResponse != null
					&& error.networkResponse.data != null) {
				LogUtil.logErrorMessage(TAG,
						"error:" + new String(error.networkResponse.data), "");
			}
		}
	}

}
