/*
 * Shows one order fetched from the orders endpoint and lets the user act on it according to its
 * status. onCreate reads the order id from the launching intent and binds the views.
 * setupGoodsList then attaches the goods grid and calls loadOrder; its response listener parses
 * the JSON into orderInfo, fills the text views, chooses the visible action buttons and rebuilds
 * the goods adapter. Cancel and delete each ask for confirmation before sending a PUT or DELETE
 * request; a cancel reloads the order, a delete closes the screen, and both broadcast
 * updateOrderInfo. Every nested listener is static and holds the activity, through which most of
 * them reach its shared orderInfo, orderId and adapter fields.
 */
package com.talteza.chebao.customer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.applib.controller.HXSDKHelper;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.adapter.ProductAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.entity.AlertDialogs;
import com.talteza.chebao.customer.model.OrderInfo;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.view.MyGridView;

public class OrderDetailActivity extends BaseActivity implements OnClickListener {

	private FrameLayout messageLayout;
	private FrameLayout chartLayout;
	private ImageView backButton;
	private TextView titleText;

	/**
	 * Grid of the order's goods. Its adapter is replaced after each successful load.
	 */
	MyGridView productList;
	/**
	 * Holds an empty OrderInfo from setupGoodsList until the first load response replaces it.
	 * Button listeners read this field when clicked, not when created, so they act on whichever
	 * order was loaded last.
	 */
	OrderInfo orderInfo;
	ProductAdapter goodsAdapter;

	private TextView orderCodeText;
	private TextView orderStatusText;
	private TextView receiverNameText;
	private TextView receiverPhoneText;
	private TextView receiverAddressText;
	private TextView orderTimeText;

	private TextView feePriceText;
	private TextView totalPriceText;

	private TextView cancelOrderButton;
	private TextView payNowButton;
	private TextView deleteOrderButton;
	private TextView exitOrderButton;

	private TextView customerServiceText;

	/**
	 * Comes from the intent extra and is 0 when the extra is absent. Load, reject info and pay use
	 * it, while cancel and delete send the id stored inside orderInfo.
	 */
	long orderId;
	/**
	 * Also passed to AccountApi as the request tag, alongside its use in log output.
	 */
	String logTag = "OrderDetailActivity";

	/**
	 * 初始化 控件
	 */
	private void initViews() {
		// findViewById only finds these views after setContentView, so initViews must run after
		// onCreate has set the layout.
		messageLayout = (FrameLayout) findViewById(R.id.topbarMessagelayout);
		chartLayout = (FrameLayout) findViewById(R.id.topbarChartlayout);
		backButton = (ImageView) findViewById(R.id.topbarBack);
		titleText = (TextView) findViewById(R.id.topbarTitle);

		messageLayout.setVisibility(View.VISIBLE);
		chartLayout.setVisibility(View.VISIBLE);

		// 安装监听
		backButton.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		chartLayout.setOnClickListener(this);
		// This overrides the VISIBLE set above, so the chart button ends up hidden. A GONE view
		// receives no clicks even though its listener stays attached.
		chartLayout.setVisibility(View.GONE);
		// 赋值
		titleText.setText(getString(R.string.order_detail));

		productList = (MyGridView) findViewById(R.id.order_detail_product_list);
		// The transparent selector removes the highlight that would otherwise appear when a grid
		// item is pressed.
		productList.setSelector(new ColorDrawable(Color.TRANSPARENT));

		orderCodeText = (TextView) findViewById(R.id.order_code);
		orderStatusText = (TextView) findViewById(R.id.order_status);
		receiverNameText = (TextView) findViewById(R.id.receiver_name);
		receiverPhoneText = (TextView) findViewById(R.id.receiver_phone);
		receiverAddressText = (TextView) findViewById(R.id.receiver_address);
		orderTimeText = (TextView) findViewById(R.id.order_time);

		feePriceText = (TextView) findViewById(R.id.fee_price);
		totalPriceText = (TextView) findViewById(R.id.order_total_price);

		cancelOrderButton = (TextView) findViewById(R.id.order_cancel);
		payNowButton = (TextView) findViewById(R.id.order_pay_now);
		deleteOrderButton = (TextView) findViewById(R.id.order_delete);
		exitOrderButton = (TextView) findViewById(R.id.order_exit);

		customerServiceText = (TextView) findViewById(R.id.bottom_advisory_customer_service);
		customerServiceText.setText(getString(R.string.customer_service_phone));
		customerServiceText.setOnClickListener(this);

	}
	
	/**
	 * Builds ordersUrl/{orderId}/rejectinfo, for example ordersUrl/42/rejectinfo for id 42, and
	 * sends a GET. No progress dialog is shown, so neither of its listeners dismisses one.
	 */
	private void loadRejectInfo(long orderId){
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));	
		builder.appendPath("rejectinfo");			
		RejectInfoResponseListener responseListener = new RejectInfoResponseListener(this);
		RejectInfoErrorListener errorListener = new RejectInfoErrorListener(this);
		LogUtil.logInfo(logTag, "order body :" + builder.toString(), "");
		AccountApi.getInstance(this).sendGet(logTag, builder.toString(), responseListener, errorListener);
	}

	/**
	 * Static bridges like this let the nested listener classes below reach the private methods.
	 */
	static void loadRejectInfoFor(OrderDetailActivity activity, long orderId) {
		activity.loadRejectInfo(orderId);
	}

	static void confirmCancelFor(OrderDetailActivity activity, OrderInfo orderInfo) {
		activity.confirmCancel(orderInfo);
	}

	private void bindOrder(OrderInfo orderInfo) {
		orderCodeText.setText(getString(R.string.order_code, orderInfo.getCode()));
		// The raw status code from the server, such as PAY, is turned into display text through
		// the map returned by CommonUtils2.
		orderStatusText.setText(CommonUtils2.getOrderStatusMap(this).get(orderInfo.getStatus()));
		receiverNameText.setText(orderInfo.getReceiver().getName());
		receiverPhoneText.setText(orderInfo.getReceiver().getPhone());
		// The four address parts are joined with no separator between them.
		receiverAddressText.setText(orderInfo.getReceiver().getProvince() + orderInfo.getReceiver().getCity()
				+ orderInfo.getReceiver().getCounty() + orderInfo.getReceiver().getAddress());
		orderTimeText.setText(getString(R.string.order_create,
				CommonUtils2.formatDateTime(orderInfo.getCreateAt())));

		feePriceText.setText(getString(R.string.dollar_str, orderInfo.getFee()));
		totalPriceText.setText(getString(R.string.dollar_str, orderInfo.getTotalPrice()));

		// Status decides the buttons: PAY shows cancel and pay, COMPLETED shows delete and exit,
		// CANCELLED shows delete only, and any other status shows exit only.
		if ("PAY".equals(orderInfo.getStatus())) {
			cancelOrderButton.setVisibility(View.VISIBLE);
			payNowButton.setVisibility(View.VISIBLE);
			deleteOrderButton.setVisibility(View.GONE);
			exitOrderButton.setVisibility(View.GONE);
		} else if ("COMPLETED".equals(orderInfo.getStatus())) {
			cancelOrderButton.setVisibility(View.GONE);
			payNowButton.setVisibility(View.GONE);
			deleteOrderButton.setVisibility(View.VISIBLE);
			exitOrderButton.setVisibility(View.VISIBLE);
		} else if("CANCELLED".equals(orderInfo.getStatus())) {
			cancelOrderButton.setVisibility(View.GONE);
			payNowButton.setVisibility(View.GONE);
			deleteOrderButton.setVisibility(View.VISIBLE);
			exitOrderButton.setVisibility(View.GONE);
		}else {
			cancelOrderButton.setVisibility(View.GONE);
			payNowButton.setVisibility(View.GONE);
			deleteOrderButton.setVisibility(View.GONE);
			exitOrderButton.setVisibility(View.VISIBLE);
		}

		// A fresh listener is created on every bind, and setOnClickListener replaces the previous
		// one, so repeated loads do not stack handlers.
		cancelOrderButton.setOnClickListener(new CancelButtonListener(this));
		payNowButton.setOnClickListener(new PayNowButtonListener(this));
		deleteOrderButton.setOnClickListener(new DeleteButtonListener(this));
		exitOrderButton.setOnClickListener(new RejectInfoButtonListener(this));

	}

	/**
	 * Builds a placeholder OrderInfo and adapter so the grid has an adapter before any network
	 * data arrives. The load request is then sent last, after the grid is wired, so its response
	 * can replace the adapter.
	 */
	private void setupGoodsList() {
		if (orderInfo == null) {
			orderInfo = new OrderInfo();
		}

		if (goodsAdapter == null) {
			goodsAdapter = new ProductAdapter(this, orderInfo.getGoods(), true);
		}

		productList.setAdapter(goodsAdapter);
		productList.setOnItemClickListener(new GoodsItemClickListener(this));

		loadOrder();
	}

	/**
	 * Sends a PUT with no body to ordersUrl/{orderId}/status/cancelled, for example
	 * ordersUrl/42/status/cancelled.
	 */
	private void cancelOrder(long orderId) {
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));
		builder.appendPath("status");
		builder.appendPath("cancelled");
		// Start time of the request, kept by the response listener to log how long the server
		// took.
		final long startTime = System.currentTimeMillis();
		
		// The progress dialog shown here is dismissed by both the success listener and the error
		// listener.
		showProgress(getString(R.string.doing_operation_waitting, "取消订单"));

		CancelOrderResponseListener listener = new CancelOrderResponseListener(this, startTime);

		CancelOrderErrorListener errorListener = new CancelOrderErrorListener(this);

		LogUtil.logInfo(logTag, "order body :" + builder.toString(), "");
		AccountApi.getInstance(this).sendRequest(Method.PUT, logTag, builder.toString(), listener,
				errorListener, null);
	}

	static void cancelOrderFor(OrderDetailActivity activity, long orderId) {
		activity.cancelOrder(orderId);
	}

	static void confirmDeleteFor(OrderDetailActivity activity, OrderInfo orderInfo) {
		activity.confirmDelete(orderInfo);
	}

	/**
	 * OK runs cancelOrder with the id of the OrderInfo passed in here. Cancel only dismisses the
	 * dialog.
	 */
	private void confirmCancel(final OrderInfo orderInfo) {
		AlertDialogs.showTwoButtonDialogByRes(this, R.string.confirm_to_delete_title,
				R.string.confirm_cancell_order_message, R.string.ok, new CancelConfirmListener(this, orderInfo),
				R.string.cancel, new CancelDismissListener(this));
	}

	/**
	 * Sends a DELETE to ordersUrl/{orderId}, with no extra path segments.
	 */
	private void deleteOrder(long orderId) {
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));
		final long startTime = System.currentTimeMillis();

		showProgress(getString(R.string.doing_operation_waitting, "删除订单"));

		DeleteOrderResponseListener listener = new DeleteOrderResponseListener(this, startTime);

		DeleteOrderErrorListener errorListener = new DeleteOrderErrorListener(this);

		LogUtil.logInfo(logTag, "order body :" + builder.toString(), "");
		AccountApi.getInstance(this).sendRequest(Method.DELETE, logTag, builder.toString(), listener,
				errorListener, null);
	}

	static void deleteOrderFor(OrderDetailActivity activity, long orderId) {
		activity.deleteOrder(orderId);
	}

	private void confirmDelete(final OrderInfo orderInfo) {
		AlertDialogs.showTwoButtonDialogByRes(this, R.string.confirm_to_delete_title,
				R.string.confirm_delete_order_message, R.string.ok, new DeleteConfirmListener(this, orderInfo),
				R.string.cancel, new DeleteDismissListener(this));
	}

	/**
	 * Package-visible so the cancel success listener can reload the order. The progress dialog
	 * shown here is closed by either listener before anything else runs.
	 */
	final void loadOrder() {
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));

		showProgress(getString(R.string.doing_operation_waitting, "加载"));

		OrderResponseListener responseListener = new OrderResponseListener(this);
		OrderErrorListener errorListener = new OrderErrorListener(this);
		LogUtil.logInfo(logTag, "order body :" + builder.toString(), "");
		AccountApi.getInstance(this).sendGet(logTag, builder.toString(), responseListener, errorListener);
	}

	static void bindOrderFor(OrderDetailActivity activity, OrderInfo orderInfo) {
		activity.bindOrder(orderInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		Intent intent = getIntent();
		// When the extra is missing, orderId is 0, and the load then requests ordersUrl/0.
		orderId = intent.getLongExtra("orderId", 0);

		initViews();
		// setupGoodsList uses productList, so initViews must come first.
		setupGoodsList();
	}

	@Override
	public void onActivityResult(int reqCode, int rltCode, Intent data) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbarBack:
			finish();
			break;
		case R.id.topbarMessagelayout:

			startActivity(new Intent(this, MessageActivity.class));
			 break;
		case R.id.bottom_advisory_customer_service:
			// Chat needs both the app login flag and an active session from HXSDKHelper. The code
			// checks the app flag first and only looks at the chat session when that flag is set.
			if (Flags.isLogin) {
				if(HXSDKHelper.getInstance().isLogined()){
					startChat(OrderDetailActivity.this, "8002", "配件导购", orderInfo.getCode());
				}else{
					// The chat is started on the next line without waiting for any result from
					// this login call.
					AccountApi.getInstance(OrderDetailActivity.this).login(OrderDetailActivity.this, CheBao
							.getInstance().customerManager.imId().get(),
							CheBao.getInstance().customerManager.imCode().get());
					startChat(OrderDetailActivity.this, "8002", "配件导购", orderInfo.getCode());
				}
			} else {
				// Users who are not logged in go to LoginActivity, and the gotocode extra is
				// passed along with that intent.
				Intent i = new Intent(OrderDetailActivity.this, LoginActivity.class);
				i.putExtra("gotocode", 116);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The clicked position indexes into the goods list of the current orderInfo, which is the same
	 * list that backs the adapter set after loading.
	 */
	static class GoodsItemClickListener
		implements OnItemClickListener
	{

		final OrderDetailActivity activity;

		public void onItemClick(AdapterView adapterview, View view, int i, long l)
		{
			Intent intent = new Intent(activity, ProductDetailActivity.class);
			intent.putExtra("productId", activity.orderInfo.getGoods().get(i).getGoodsId());
			activity.startActivity(intent);
		}

		GoodsItemClickListener( final OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class OrderResponseListener
		implements Response.Listener<String>
	{

		final OrderDetailActivity activity;

		@Override
		public void onResponse(String s)
		{
			// The dialog is dismissed before any checks, so a null, empty or unparsable response
			// still closes it.
			activity.dismissProgress();
			if (s != null)
			{
				if (!"".equals(s))
				{
					try
					{
						LogUtil.logInfo(activity.logTag, "order response :" + s, "");
						// Parsing, binding and the adapter swap all sit inside the try block. If
						// any step throws, only the raw response is logged and the screen keeps
						// its previous contents.
						activity.orderInfo = JsonUtils.fromJson(s, OrderInfo.class);
						OrderDetailActivity.bindOrderFor(activity, activity.orderInfo);
						// The adapter is rebuilt over the newly loaded goods list, so the grid and
						// GoodsItemClickListener both index that same list.
						activity.goodsAdapter = new ProductAdapter(activity, activity.orderInfo.getGoods(), true);
						activity.productList.setAdapter(activity.goodsAdapter);
					}
					catch(Exception e)
					{
						LogUtil.logInfo(activity.logTag, s);
					}
				}
			}
		}

		OrderResponseListener( final OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class OrderErrorListener
		implements Response.ErrorListener
	{

		final OrderDetailActivity activity;

		@Override
		public void onErrorResponse(VolleyError volleyerror)
		{
			activity.dismissProgress();
			// A failed load is only logged. The user sees the dialog close without any message.
			if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
				LogUtil.logErrorMessage(activity.logTag, "error:" + new String(volleyerror.networkResponse.data), "");
		}

		OrderErrorListener( OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class CancelConfirmListener implements android.content.DialogInterface.OnClickListener
	{

		final OrderDetailActivity activity;
		final OrderInfo orderInfo;

		CancelConfirmListener( OrderDetailActivity activity,  OrderInfo info)
		{
			this.activity = activity;
			orderInfo = info;
		}

		public void onClick(DialogInterface dialoginterface, int i)
		{
			// Uses the id of the OrderInfo captured when the dialog was built, not the orderId
			// field.
			OrderDetailActivity.cancelOrderFor(activity, orderInfo.getId());
		}
	}

	static class CancelDismissListener
		implements android.content.DialogInterface.OnClickListener
	{

		final OrderDetailActivity activity;

		public void onClick(DialogInterface dialoginterface, int i)
		{
			dialoginterface.dismiss();
		}

		CancelDismissListener( OrderDetailActivity activity)
		{
			this.activity =activity;
		}
	}

	static class DeleteConfirmListener
		implements android.content.DialogInterface.OnClickListener
	{

		final OrderDetailActivity activity;
		final OrderInfo orderInfo;

		DeleteConfirmListener( OrderDetailActivity activity,  OrderInfo info)
		{
			this.activity = activity;
			orderInfo = info;
		}

		public void onClick(DialogInterface dialoginterface, int i)
		{
			OrderDetailActivity.deleteOrderFor(activity, orderInfo.getId());
		}
	}

	static class DeleteDismissListener
		implements android.content.DialogInterface.OnClickListener
	{

		final OrderDetailActivity activity ;

		public void onClick(DialogInterface dialoginterface, int i)
		{
			dialoginterface.dismiss();
		}

		DeleteDismissListener(final OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class CancelOrderResponseListener
		implements Response.Listener<String>
	{

		final OrderDetailActivity activity;
		/**
		 * Milliseconds captured in cancelOrder, just before the request was sent.
		 */
		final long startTime;

		@Override
		public void onResponse(String response)
		{
			activity.dismissProgress();
			if (response != null)
			{
				 LogUtil.logInfo(activity.logTag, "response: " + response.toString(), "");
				long endTime = System.currentTimeMillis();
				// Logs the elapsed time; for example, a start of 1000 and a response at 1350 logs
				// time:350.
				LogUtil.logErrorMessage(activity.logTag, "time:" + (endTime - startTime), "");
				CommonUtils2.showToast(activity, activity.getResources().getString(R.string.doing_operation_success, new Object[] {
					"\u53D6\u6D88\u8BA2\u5355"
				}), Toast.LENGTH_SHORT);
				// Reloading makes bindOrder run again with the new status; for CANCELLED only the
				// delete button stays visible. The broadcast then notifies any receiver registered
				// for updateOrderInfo.
				activity.loadOrder();
				Intent intent = new Intent("updateOrderInfo");
				activity.sendBroadcast(intent);
			}
		}

		CancelOrderResponseListener(final OrderDetailActivity activity,final long l)
		{
			this.activity = activity;
			startTime = l;
		}
	}

	static class CancelOrderErrorListener
		implements Response.ErrorListener
	{

		final OrderDetailActivity activity;

		@Override
		public void onErrorResponse(VolleyError volleyerror)
		{
			activity.dismissProgress();
			// The failure toast appears only when the error carries a response body. A Volley
			// error without a network response, such as a timeout, just closes the dialog.
			if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
			{
				CommonUtils2.showToast(activity, activity.getResources().getString(R.string.doing_operation_fail, new Object[] {
					"\u53D6\u6D88\u8BA2\u5355"
				}), Toast.LENGTH_SHORT);
				 LogUtil.logErrorMessage(activity.logTag, "error:" + (volleyerror.networkResponse.data == null ? "null" : new String(volleyerror.networkResponse.data)), "");
			}
		}

		CancelOrderErrorListener( OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class DeleteOrderResponseListener
		implements Response.Listener<String>
	{

		final OrderDetailActivity activity;
		final long startTime;

		DeleteOrderResponseListener(final OrderDetailActivity activity,final long l)
		{
			this.activity = activity;
			startTime = l;
		}

		@Override
		public void onResponse(String response) {


			activity.dismissProgress();
			if (response != null)
			{
				LogUtil.logInfo(activity.logTag, "response: " + response.toString(), "");
				long endTime = System.currentTimeMillis();
				LogUtil.logErrorMessage(activity.logTag, "time:" + (endTime - startTime), "");
				CommonUtils2.showToast(activity, activity.getResources().getString(R.string.doing_operation_success, new Object[] {
					"\u5220\u9664\u8BA2\u5355"
				}), Toast.LENGTH_SHORT);
				Intent intent = new Intent("updateOrderInfo");
				activity.sendBroadcast(intent);
				// The screen closes after the broadcast, because the deleted order has nothing
				// left to show.
				activity.finish();
			}  

		}
	}

	static class DeleteOrderErrorListener
		implements Response.ErrorListener
	{

		final OrderDetailActivity activity;

		@Override
		public void onErrorResponse(VolleyError volleyerror)
		{
			activity.dismissProgress();
			// As with cancel, the failure toast appears only when the server returned a response
			// body.
			if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
			{
				CommonUtils2.showToast(activity, activity.getResources().getString(R.string.doing_operation_fail, new Object[] {
					"\u5220\u9664\u8BA2\u5355"
				}), Toast.LENGTH_SHORT);
				LogUtil.logErrorMessage(activity.logTag, "error:" + (volleyerror.networkResponse.data == null ? "null" : new String(volleyerror.networkResponse.data)), "");
			}
		}

		DeleteOrderErrorListener(final OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class CancelButtonListener
		implements android.view.View.OnClickListener
	{

		final OrderDetailActivity activity;

		public void onClick(View view)
		{
			OrderDetailActivity.confirmCancelFor(activity, activity.orderInfo);
		}

		CancelButtonListener( OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class PayNowButtonListener
		implements android.view.View.OnClickListener
	{

		final OrderDetailActivity activity;

		public void onClick(View view)
		{
			// Sends the intent's orderId, not the loaded orderInfo id, together with the
			// sourceType extra set to order.
			Intent intent = new Intent(activity, OrderConfirmActivity.class);
			intent.putExtra("sourceType", "order");
			intent.putExtra("orderId", activity.orderId);
			activity.startActivity(intent);
		}

		PayNowButtonListener(OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class DeleteButtonListener
		implements android.view.View.OnClickListener
	{

		final OrderDetailActivity activity;

		public void onClick(View view)
		{
			OrderDetailActivity.confirmDeleteFor(activity, activity.orderInfo);
		}

		DeleteButtonListener( OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class RejectInfoButtonListener
		implements android.view.View.OnClickListener
	{

		final OrderDetailActivity activity;

		public void onClick(View view)
		{
			// The exit button, shown for COMPLETED and unknown statuses, fetches the reject info
			// for the orderId field.
			OrderDetailActivity.loadRejectInfoFor(activity, activity.orderId);
		}

		RejectInfoButtonListener( OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class RejectInfoResponseListener
		implements Response.Listener<String>
	{

		final OrderDetailActivity activity;

		@Override
		public void onResponse(String s)
		{
			try
			{
				// A non-empty response body is passed whole, as a string, in the serverceUrl
				// extra. A null or empty body opens nothing.
				if(s != null && !"".equals(s)){
					LogUtil.logInfo(activity.logTag, "order response :" + s, "");
					Intent intent = new Intent(activity, ProductDetatilImageActivity.class);
					intent.putExtra("serverceUrl", s);
					intent.putExtra("index", 5);
					activity.startActivity(intent);
				}
				}
			catch(Exception e){
				LogUtil.logInfo(activity.logTag, s);
			}
		}

		RejectInfoResponseListener( OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}

	static class RejectInfoErrorListener
		implements Response.ErrorListener
	{

		final OrderDetailActivity activity;

		@Override
		public void onErrorResponse(VolleyError volleyerror)
		{
			// No dismissProgress here, because loadRejectInfo never shows a progress dialog.
			if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
				LogUtil.logErrorMessage(activity.logTag, "error:" + new String(volleyerror.networkResponse.data), "");
		}

		RejectInfoErrorListener( OrderDetailActivity activity)
		{
			this.activity = activity;
		}
	}
}
