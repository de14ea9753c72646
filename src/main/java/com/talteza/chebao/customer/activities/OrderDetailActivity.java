package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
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
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.view.MyGridView;

/**
 * Order detail screen. It loads one order by the "orderId" extra, shows its receiver, prices and
 * goods, and offers cancel, pay, delete or reject-info actions depending on the order status.
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener {

	private FrameLayout messageLayout;
	private FrameLayout chartLayout;
	private ImageView backButton;
	private TextView titleText;

	MyGridView productList;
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

	long orderId;
	String logTag = "OrderDetailActivity";

	/**
	 * 初始化 控件
	 */
	private void initViews() {
		// The top bar views come from the shared layout. Each id must exist in
		// activity_order_detail or the cast and later calls fail.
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
		chartLayout.setVisibility(View.GONE);
		// 赋值
		titleText.setText(getString(R.string.order_detail));

		productList = (MyGridView) findViewById(R.id.order_detail_product_list);
		// A transparent selector stops the grid from drawing a highlight on tapped product cells.
		productList.setSelector(new ColorDrawable(0));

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

		// This view is the only non-top-bar view routed through this activity's onClick. Its id
		// must stay in the switch below.
		customerServiceText = (TextView) findViewById(R.id.bottom_advisory_customer_service);
		customerServiceText.setText(getString(R.string.customer_service_phone));
		customerServiceText.setOnClickListener(this);

	}
	
	/**
	 * Requests GET ordersUrl/{orderId}/rejectinfo. For id 42 the path ends in "/42/rejectinfo". No
	 * loading dialog is shown, so the error listener has nothing to dismiss.
	 */
	private void loadRejectInfo(long orderId){
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));	
		builder.appendPath("rejectinfo");			
		OrderDetailActivity$16 responseListener = new OrderDetailActivity$16(this);
		OrderDetailActivity$17 errorListener = new OrderDetailActivity$17(this);
		LogUtil.logInfo(logTag, "order body :" + builder.toString(), "");
		AccountApi.getInstance(this).sendGet(logTag, builder.toString(), responseListener, errorListener);
	}

	/**
	 * Static bridges like this let the listener classes in this package reach the private methods.
	 */
	static void loadRejectInfoFor(OrderDetailActivity activity, long orderId) {
		activity.loadRejectInfo(orderId);
	}

	static void confirmCancelFor(OrderDetailActivity activity, OrderInfo orderInfo) {
		activity.confirmCancel(orderInfo);
	}

	/**
	 * Fills every field from a loaded order. The receiver must be non-null, because its four
	 * address parts are joined with no separator.
	 */
	private void bindOrder(OrderInfo orderInfo) {
		orderCodeText.setText(getString(R.string.order_code, orderInfo.getCode()));
		// Statuses missing from the map yield null text, which leaves the label empty.
		orderStatusText.setText(CommonUtils2.getOrderStatusMap(this).get(orderInfo.getStatus()));
		receiverNameText.setText(orderInfo.getReceiver().getName());
		receiverPhoneText.setText(orderInfo.getReceiver().getPhone());
		receiverAddressText.setText(orderInfo.getReceiver().getProvince() + orderInfo.getReceiver().getCity()
				+ orderInfo.getReceiver().getCounty() + orderInfo.getReceiver().getAddress());
		orderTimeText.setText(getString(R.string.order_create,
				CommonUtils2.formatDateTime(orderInfo.getCreateAt())));

		feePriceText.setText(getString(R.string.dollar_str, orderInfo.getFee()));
		totalPriceText.setText(getString(R.string.dollar_str, orderInfo.getTotalPrice()));

		// Which buttons show depends on the status. PAY shows cancel and pay. COMPLETED shows
		// delete and reject info. CANCELLED shows delete only. Any other status shows only reject
		// info.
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

		// New listeners are attached on every bind. Each one reads activity.orderInfo when
		// clicked, so it always acts on the latest loaded order.
		cancelOrderButton.setOnClickListener(new OrderDetailActivity$12(this));
		payNowButton.setOnClickListener(new OrderDetailActivity$13(this));
		deleteOrderButton.setOnClickListener(new OrderDetailActivity$14(this));
		exitOrderButton.setOnClickListener(new OrderDetailActivity$15(this));

	}

	/**
	 * An empty OrderInfo stands in until the server reply arrives, so the adapter gets its goods
	 * list right away. loadOrder then replaces both the order and the adapter.
	 */
	private void setupGoodsList() {
		if (orderInfo == null) {
			orderInfo = new OrderInfo();
		}

		if (goodsAdapter == null) {
			goodsAdapter = new ProductAdapter(this, orderInfo.getGoods(), true);
		}

		productList.setAdapter(goodsAdapter);
		productList.setOnItemClickListener(new OrderDetailActivity$1(this));

		loadOrder();
	}

	/**
	 * Sends PUT ordersUrl/{orderId}/status/cancelled with no body. startTime is passed on so the
	 * response listener can log the elapsed time.
	 */
	private void cancelOrder(long orderId) {
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));
		builder.appendPath("status");
		builder.appendPath("cancelled");
		final long startTime = System.currentTimeMillis();
		
		showProgress(getString(R.string.doing_operation_waitting, "取消订单"));

		OrderDetailActivity$8 listener = new OrderDetailActivity$8(this, startTime);

		OrderDetailActivity$9 errorListener = new OrderDetailActivity$9(this);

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
	 * Asks the user to confirm before cancelling. Only the OK button sends the request.
	 */
	private void confirmCancel(final OrderInfo orderInfo) {
		AlertDialogs.showTwoButtonDialogByRes(this, R.string.confirm_to_delete_title,
				R.string.confirm_cancell_order_message, R.string.ok, new OrderDetailActivity$4(this, orderInfo),
				R.string.cancel, new OrderDetailActivity$5(this));
	}

	/**
	 * Sends DELETE ordersUrl/{orderId}. On success the listener closes this screen.
	 */
	private void deleteOrder(long orderId) {
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));
		final long startTime = System.currentTimeMillis();

		showProgress(getString(R.string.doing_operation_waitting, "删除订单"));

		OrderDetailActivity$10 listener = new OrderDetailActivity$10(this, startTime);

		OrderDetailActivity$11 errorListener = new OrderDetailActivity$11(this);

		LogUtil.logInfo(logTag, "order body :" + builder.toString(), "");
		AccountApi.getInstance(this).sendRequest(Method.DELETE, logTag, builder.toString(), listener,
				errorListener, null);
	}

	static void deleteOrderFor(OrderDetailActivity activity, long orderId) {
		activity.deleteOrder(orderId);
	}

	private void confirmDelete(final OrderInfo orderInfo) {
		AlertDialogs.showTwoButtonDialogByRes(this, R.string.confirm_to_delete_title,
				R.string.confirm_delete_order_message, R.string.ok, new OrderDetailActivity$6(this, orderInfo),
				R.string.cancel, new OrderDetailActivity$7(this));
	}

	/**
	 * Fetches the order again and shows a loading dialog. Both listeners dismiss it. This runs on
	 * start and after a successful cancel.
	 */
	final void loadOrder() {
		Uri.Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));

		showProgress(getString(R.string.doing_operation_waitting, "加载"));

		OrderDetailActivity$2 responseListener = new OrderDetailActivity$2(this);
		OrderDetailActivity$3 errorListener = new OrderDetailActivity$3(this);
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
		// Without the extra, the id is 0 and the request still goes out, for ordersUrl/0.
		orderId = intent.getLongExtra("orderId", 0);

		initViews();
		// This must run after initViews, because it uses productList and starts the network load.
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
			// A logged-in customer gets the chat, which is given the order code. Otherwise
			// LoginActivity opens with gotocode 116.
			if (Flags.isLogin) {
				if(HXSDKHelper.getInstance().isLogined()){
					startChat(OrderDetailActivity.this, "8002", "配件导购", orderInfo.getCode());
				}else{
					// The login here is started, and then the chat opens right away without
					// waiting for the login to finish.
					AccountApi.getInstance(OrderDetailActivity.this).login(OrderDetailActivity.this, CheBao
							.getInstance().customerManager.imId().get(),
							CheBao.getInstance().customerManager.imCode().get());
					startChat(OrderDetailActivity.this, "8002", "配件导购", orderInfo.getCode());
				}
			} else {
				Intent i = new Intent(OrderDetailActivity.this, LoginActivity.class);
				i.putExtra("gotocode", 116);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

}
