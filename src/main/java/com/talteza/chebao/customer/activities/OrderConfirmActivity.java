/*
 * Builds and pays an order in one of two modes, chosen once in onCreate from the "sourceType"
 * extra. In cart mode, loadPayAmount prices the passed goods, and the user picks receiver, payment
 * and invoice in child activities whose results come back through onActivityResult. submitOrder
 * then posts the order and keeps the returned PaymentInfo. In order mode, loadOrder fetches an
 * existing order and its PaymentInfo from one response, and the picker rows are never wired. Once
 * paymentInfo is set, the submit button only re-runs pay(); onDestroy cancels every request tagged
 * with logTag and unregisters the pay-result receiver.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.billing.PayClient;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.ProductAdapter;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.dto.BillParameter;
import com.talteza.chebao.customer.dto.OrderConfirmDto;
import com.talteza.chebao.customer.model.GoodsInfo;
import com.talteza.chebao.customer.model.OrderInfo;
import com.talteza.chebao.customer.model.PaymentInfo;
import com.talteza.chebao.customer.model.ReceiverInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单。"sourceType" 为 "cert" 时由购物车选中的商品（"goodslist"）生成新订单：显示金额、收货人、
 * 支付方式、发票和优惠券，提交后把订单交给支付；为 "order" 时加载已有的未支付订单（"orderId"）并支付。
 * 支付结果由 WxPayResultReceiver 接收：成功关闭本页，失败恢复提交按钮。
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that tell onActivityResult which picker returned.
	 */
	private static final int REQUEST_ADDRESS = 1, REQUEST_PAYMENT = 2, REQUEST_BILL = 3;

	String logTag = "OrderConfirmActivity";
	View submitButton;

	private TextView receiverNameText, receiverPhoneText, receiverAddressText;
	private TextView paymentText, billText;
	private TextView sumPriceText, feePriceText, promoPriceText, totalPriceText;

	/**
	 * Set once in onCreate; when true, the receiver, payment, invoice and coupon rows get no click
	 * listeners and submitOrder is never reached.
	 */
	private boolean fromOrder;
	private ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();
	private ProductAdapter goodsAdapter;
	private ReceiverInfo receiver;
	/**
	 * Payment code sent as payType; it starts at 102 and is changed by the payment picker or by an
	 * existing order's payType. bindPayment gives 101 and 103 their own labels and shows the last
	 * label for any other value.
	 */
	private int payment = 102;
	/**
	 * billType defaults to COMMON but is sent only when billTitle is non-null, which needs an
	 * invoice picker result.
	 */
	private String billType = "COMMON", billTitle;
	// 订单生成（或加载）后的支付信息；再次提交时直接重新支付
	private PaymentInfo paymentInfo;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so each instance keeps the pair
	 * balanced.
	 */
	private WxPayResultReceiver payResultReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		// Any other sourceType, including a missing extra, means cart mode.
		fromOrder = "order".equals(getIntent().getStringExtra("sourceType"));
		initViews();
		payResultReceiver = new WxPayResultReceiver(this);
		registerReceiver(payResultReceiver, new IntentFilter(PayClient.ACTION_PAY_RESULT));
		if (fromOrder) {
			// A missing orderId reads as 0 and is still requested, as path segment "0".
			loadOrder(getIntent().getLongExtra("orderId", 0));
		} else {
			// A null list leaves goods empty, but the amount is still requested.
			ArrayList<GoodsInfo> list = getIntent().getParcelableArrayListExtra("goodslist");
			if (list != null)
				goods.addAll(list);
			goodsAdapter.notifyDataSetChanged();
			loadPayAmount();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(payResultReceiver);
		AccountApi.getInstance(this).cancelRequest(logTag);
	}

	private void initViews() {
		ImageView backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.topbarTitle);
		titleView.setText(getString(R.string.order_confirm_title));

		MyGridView goodsList = (MyGridView) findViewById(R.id.order_confirm_product_list);
		goodsAdapter = new ProductAdapter(this, goods, false);
		goodsList.setAdapter(goodsAdapter);

		receiverNameText = (TextView) findViewById(R.id.receiver_name);
		receiverPhoneText = (TextView) findViewById(R.id.receiver_phone);
		receiverAddressText = (TextView) findViewById(R.id.receiver_address);
		paymentText = (TextView) findViewById(R.id.order_confirm_payment_text);
		billText = (TextView) findViewById(R.id.order_confirm_bill_text);
		sumPriceText = (TextView) findViewById(R.id.order_confirm_sum_price);
		feePriceText = (TextView) findViewById(R.id.fee_price);
		promoPriceText = (TextView) findViewById(R.id.order_confirm_promo_price);
		totalPriceText = (TextView) findViewById(R.id.order_total_price);
		submitButton = findViewById(R.id.order_confirm_submit);
		submitButton.setOnClickListener(this);
		// 已有订单的收货人、支付方式、发票不能再改
		if (!fromOrder) {
			findViewById(R.id.order_confirm_receiver).setOnClickListener(this);
			findViewById(R.id.order_confirm_payment).setOnClickListener(this);
			findViewById(R.id.order_confirm_bill).setOnClickListener(this);
			findViewById(R.id.order_confirm_coupon).setOnClickListener(this);
		}
		// Until a response or picker fills them, the views show the choose-receiver prompt and the
		// label for the default payment code.
		bindReceiver();
		bindPayment();
	}

	/**
	 * A null receiver shows the prompt and blanks phone and address; otherwise the address is
	 * province, city, county and street joined with no separators.
	 */
	private void bindReceiver() {
		if (receiver == null) {
			receiverNameText.setText(getString(R.string.order_confirm_choose_receiver));
			receiverPhoneText.setText("");
			receiverAddressText.setText("");
		} else {
			receiverNameText.setText(receiver.getName());
			receiverPhoneText.setText(receiver.getPhone());
			receiverAddressText.setText(receiver.getProvince() + receiver.getCity()
					+ receiver.getCounty() + receiver.getAddress());
		}
	}

	private void bindPayment() {
		if (payment == 101)
			paymentText.setText(getString(R.string.order_confirm_pay_alipay));
		else if (payment == 103)
			paymentText.setText(getString(R.string.order_confirm_pay_unionpay));
		else
			paymentText.setText(getString(R.string.order_confirm_pay_wechat));
	}

	/**
	 * Each value goes through the dollar_str format resource; the caller supplies the total, it is
	 * not derived here.
	 */
	private void bindAmount(double sumPrice, double fee, double promoPrice, double totalPrice) {
		sumPriceText.setText(getString(R.string.dollar_str, sumPrice));
		feePriceText.setText(getString(R.string.dollar_str, fee));
		promoPriceText.setText(getString(R.string.dollar_str, promoPrice));
		totalPriceText.setText(getString(R.string.dollar_str, totalPrice));
	}

	// 购物车商品：商品id与数量
	private String goodsJson() {
		// One BillParameter per GoodsInfo; duplicate entries are not merged and are sent twice.
		List<BillParameter> items = new ArrayList<BillParameter>();
		for (GoodsInfo info : goods) {
			BillParameter item = new BillParameter();
			item.setGoodsId(info.getGoodsId());
			item.setQuantity(info.getQuantity());
			items.add(item);
		}
		return JsonUtils.toJson(items);
	}

	// 计算金额，并取车主默认的收货人
	private void loadPayAmount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ownerId", String.valueOf(CheBao.getInstance().customerManager.ownerId().get()));
		params.put("goods", goodsJson());
		AccountApi.getInstance(this).sendPost(logTag, ApiEndpoints.payAmountUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				OrderConfirmDto dto = JsonUtils.fromJson(response, OrderConfirmDto.class);
				if (dto != null) {
					// In cart mode the total is computed locally: sum 100, fee 10 and promo 15
					// give 95.
					bindAmount(dto.getSumPrice(), dto.getFee(), dto.getPromoPrice(),
							dto.getSumPrice() + dto.getFee() - dto.getPromoPrice());
					// The default receiver fills in only when none is set yet, so a receiver
					// picked before this response arrives is kept.
					if (receiver == null && dto.getReceiver() != null) {
						receiver = dto.getReceiver();
						bindReceiver();
					}
				}
			}
		}, errorListener, params);
	}

	// 加载已有订单，订单数据同时给出支付信息
	private void loadOrder(long orderId) {
		// For orderId 42 this appends the path segment "42" to orderUrl.
		Uri.Builder builder = Uri.parse(ApiEndpoints.orderUrl).buildUpon();
		builder.appendPath(String.valueOf(orderId));
		showProgress(getString(R.string.doing_operation_waitting, "加载"));
		AccountApi.getInstance(this).sendGet(logTag, builder.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgress();
				OrderInfo order = JsonUtils.fromJson(response, OrderInfo.class);
				if (order != null) {
					// The same body is parsed a second time as PaymentInfo; a non-null result
					// makes the submit button pay directly.
					paymentInfo = JsonUtils.fromJson(response, PaymentInfo.class);
					// goods is appended to, not cleared; in order mode it starts empty because
					// onCreate skips the cart list.
					if (order.getGoods() != null)
						goods.addAll(order.getGoods());
					goodsAdapter.notifyDataSetChanged();
					receiver = order.getReceiver();
					bindReceiver();
					// A null or non-numeric payType throws NumberFormatException and leaves the
					// current code, 102 by default.
					try {
						payment = Integer.parseInt(order.getPayType());
					} catch (NumberFormatException e) {
					}
					bindPayment();
					// Unlike cart mode, the total is the order's own, not sum + fee - promo.
					bindAmount(order.getSumPrice(), order.getFee(), order.getPromoPrice(), order.getTotalPrice());
				}
			}
		}, errorListener);
	}

	// 提交订单，得到支付信息后：商品移出购物车，通知订单列表，开始支付
	private void submitOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ownerId", String.valueOf(CheBao.getInstance().customerManager.ownerId().get()));
		// Precondition: receiver is non-null; onClick checks this before calling.
		params.put("receiverId", String.valueOf(receiver.getId()));
		params.put("payType", String.valueOf(payment));
		params.put("goods", goodsJson());
		if (billTitle != null) {
			params.put("invoiceType", billType);
			params.put("invoiceTitle", billTitle);
		}
		// Disabled before sending so a second tap cannot post the order again; errorListener or a
		// null PaymentInfo turns it back on.
		submitButton.setEnabled(false);
		showProgress(getString(R.string.doing_operation_waitting, "提交订单"));
		AccountApi.getInstance(this).sendPost(logTag, ApiEndpoints.ordersUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgress();
				paymentInfo = JsonUtils.fromJson(response, PaymentInfo.class);
				// An unparseable response leaves paymentInfo null, so the next tap submits again
				// instead of paying.
				if (paymentInfo == null) {
					submitButton.setEnabled(true);
					return;
				}
				// Cart rows are removed by goods id only after payment info came back.
				CartDao cartDao = CartDao.getInstance(OrderConfirmActivity.this);
				for (GoodsInfo info : goods) {
					cartDao.removeById(info.getGoodsId());
				}
				// Sends the updateOrderInfo action to any receiver registered for it.
				sendBroadcast(new Intent("updateOrderInfo"));
				pay();
			}
		}, errorListener, params);
	}

	/**
	 * Both callers ensure paymentInfo is non-null. The button stays disabled here; only the
	 * pay-result receiver or an error re-enables it.
	 */
	private void pay() {
		submitButton.setEnabled(false);
		PayClient.pay(this, paymentInfo);
	}

	/**
	 * Shared by all three requests, so a failed price or order load also re-enables submit. Only
	 * errors carrying a response body are logged and toasted with their "message" field; others
	 * just close the progress dialog.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgress();
			submitButton.setEnabled(true);
			if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
				// Decoded with the platform default charset.
				String body = new String(error.networkResponse.data);
				LogUtil.logErrorMessage(logTag, "error:" + body, "");
				CommonUtils2.showToast(OrderConfirmActivity.this, JsonUtils.getJsonString(body, "message"), Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or one returning no data, changes nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		switch (requestCode) {
		case REQUEST_ADDRESS:
			ReceiverInfo chosen = data.getParcelableExtra("receiver");
			if (chosen != null) {
				receiver = chosen;
				bindReceiver();
			}
			break;
		case REQUEST_PAYMENT:
			// A missing "payment" extra keeps the current code.
			payment = data.getIntExtra("payment", payment);
			bindPayment();
			break;
		case REQUEST_BILL:
			// A null title returned here removes the invoice from the next submission, since
			// submitOrder checks billTitle.
			billType = data.getStringExtra("type");
			billTitle = data.getStringExtra("title");
			billText.setText(billTitle);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.topbarBack:
			finish();
			break;
		case R.id.order_confirm_receiver:
			// 没有收货人时新建一个，否则从地址列表中选
			if (receiver == null) {
				intent = new Intent(this, AddAddressActivity.class);
				intent.putExtra("isOrderAddress", true);
			} else {
				intent = new Intent(this, AddressListActivity.class);
				intent.putExtra("selectMode", true);
			}
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		case R.id.order_confirm_payment:
			intent = new Intent(this, PaymentMethodActivity.class);
			intent.putExtra("payment", payment);
			startActivityForResult(intent, REQUEST_PAYMENT);
			break;
		case R.id.order_confirm_bill:
			intent = new Intent(this, BillInfoActivity.class);
			intent.putExtra("type", billType);
			intent.putExtra("title", billTitle);
			startActivityForResult(intent, REQUEST_BILL);
			break;
		case R.id.order_confirm_coupon:
			// Started without a result code, so nothing from the coupon screen reaches the order
			// parameters.
			startActivity(new Intent(this, CouponActivity.class));
			break;
		case R.id.order_confirm_submit:
			// With payment info held, a tap pays again in either mode. In order mode without it
			// (load pending or failed), a tap does nothing.
			if (paymentInfo != null) {
				pay();
			} else if (!fromOrder) {
				if (receiver == null) {
					CommonUtils2.showToast(this, getString(R.string.order_confirm_choose_receiver), Toast.LENGTH_SHORT);
				} else {
					submitOrder();
				}
			}
			break;
		}
	}
}
