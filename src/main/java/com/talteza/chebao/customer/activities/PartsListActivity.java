/*
 * Shows a paged list of products for one product directory, sorted by sales or by price and
 * optionally narrowed to one manufacturer. onCreate reads the directory id, name and isPackage
 * flag from the intent; initViews binds the views and starts fetching manufacturers, and
 * setupContent attaches the adapter and requests the first page. loadPartsList builds its query
 * from shared fields (sortBySales, the two direction flags, manufacturerId, startIndex) and
 * appends each page to products. Every sort or brand change resets startIndex, clears products and
 * re-enables bottom loading before reloading. Receivers for new chat messages and cart counts are
 * registered during setup and unregistered in onDestroy.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.dto.Page;
import com.talteza.chebao.customer.entity.BrandPopupWindow;
import com.talteza.chebao.customer.activities.adapter.ProductListAdapter;
import com.talteza.chebao.customer.model.PartsBrandInfo;
import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.view.pull2refresh.OnLastItemVisibleListener;
import com.talteza.chebao.customer.view.pull2refresh.PullToRefreshBase.Mode;
import com.talteza.chebao.customer.view.pull2refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 配件列表
 */
public class PartsListActivity extends BaseActivity implements View.OnClickListener {
	TextView emptyView;
	PullToRefreshListView listView;
	List<ProductInfo> products;
	ProductListAdapter adapter;
	List<PartsBrandInfo> brands;
	BrandPopupWindow brandPopup;

	private RadioButton brandRadio;
	private RadioButton sellRadio;
	private RadioButton priceRadio;

	private boolean isPackage = false;
	private boolean priceDescending = false;// false 价格升序 true 价格降序
	private boolean sellDescending = true;// false 销量升序 true 销量降序
	private boolean sortBySales = true;// true为销量排序 false为价格排序
	private String directoryName = "";
	private boolean brandExpanded = false;
	/**
	 * Product directory from the intent (default 0); it is sent as productDirectoryId and is also
	 * part of the manufacturers URL.
	 */
	private long directoryId = 0;
	/**
	 * A value of 0 means no manufacturer filter: loadPartsList leaves the manufacturerId parameter
	 * out.
	 */
	long manufacturerId;
	/**
	 * Paging cursor sent as startIndex; it is advanced to the page's end index after each
	 * successful load and reset to 0 whenever the query changes.
	 */
	int startIndex = 0;

	private FrameLayout homeLayout, topbarMessageLayout;
	private RelativeLayout bottomCartLayout, partsTopbarLayout;
	private Button customerServiceButton;
	private ImageView backButton, homeButton;
	private TextView titleText, unreadCountText;
	TextView cartCountText;// 购物车个数
	private PartsListAbortReceiver newMessageReceiver;
	private PartsListCartCountReceiver cartCountReceiver;
	String logTag = "PartsListActivity";

	/**
	 * Receives brand choices from the popup, which is given this handler in loadManufacturers. For
	 * what == 1, msg.obj must be a Long, because it is cast and unboxed into manufacturerId. The
	 * list is then cleared and paging restarts from index 0 with the new filter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				manufacturerId = (Long) msg.obj;
				brandPopup.dismiss();
				products.clear();
				adapter.notifyDataSetChanged();
				startIndex = 0;
				listView.setPullToRefreshEnabled(true);
				loadPartsList(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requests one page and appends it to products. isFirst only decides whether the progress
	 * dialog is shown. Example: with sales sorting, sellDescending true, manufacturerId 0 and
	 * directoryId 5, the query carries modelId, selledNumOrderBy=desc, areaId,
	 * productDirectoryId=5 and startIndex=0, and never priceOrderBy.
	 */
	private void loadPartsList(boolean isFirst) {
		final Uri.Builder builder = Uri.parse(ApiEndpoints.goodsListUrl)
				.buildUpon();
		builder.appendQueryParameter("modelId", String.valueOf(CheBao.getInstance().customerManager.modelId().get()));
		if (sortBySales) {
			if (sellDescending) {
				builder.appendQueryParameter("selledNumOrderBy", "desc");
			} else {
				builder.appendQueryParameter("selledNumOrderBy", "asc");
			}
		} else {
			if (priceDescending) {
				builder.appendQueryParameter("priceOrderBy", "desc");
			} else {
				builder.appendQueryParameter("priceOrderBy", "asc");
			}
		}
		builder.appendQueryParameter("areaId", String.valueOf(CheBao.getInstance().customerManager.areaId().get()));
		if (manufacturerId != 0) {
			builder.appendQueryParameter("manufacturerId",
					String.valueOf(manufacturerId));
		}
		builder.appendQueryParameter("productDirectoryId",
				String.valueOf(directoryId));
		builder.appendQueryParameter("startIndex", String.valueOf(startIndex));
		// Later pages, loaded when the last row shows, get no dialog. The pull indicator is ended
		// by onRefreshComplete in both callbacks.
		if (isFirst) {
			showProgress(getString(R.string.doing_operation_waitting,
					"\u52a0\u8f7d"));
		}
		LogUtil.logInfo(logTag, "getPartsList :" + builder.toString(), "");
		AccountApi.getInstance(this).sendGet(logTag, builder.toString(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						listView.onRefreshComplete();
						dismissProgress();
						try {
							if (response != null && !"".equals(response)) {
								LogUtil.logInfo(logTag, "response :" + response,
										"");
								Page<ProductInfo> page = JsonUtils
										.fromJsonPage(response,
												ProductInfo.class);
								if (page != null && page.getItems() != null
										&& page.getItems().size() > 0) {
									List<ProductInfo> list = page.getItems();
									products.addAll(list);
									adapter.notifyDataSetChanged();
									// The next call continues from where this page ended.
									startIndex = page.getEndIndex();
									// A short page marks the end of the list. Example: with
									// maxPerPage 10 and num 7, bottom loading is turned off until
									// a sort or brand change turns it back on.
									if (page.getNum() < page.getMaxPerPage()) {
										listView.setPullToRefreshEnabled(false);
									}
									if (products.size() == 0) {
										emptyView.setVisibility(View.VISIBLE);
										((ViewGroup) listView.getParent())
												.addView(emptyView);
										listView.setEmptyView(emptyView);
									}
								} else {
									// Reached when page is null too, which also turns pull-up
									// loading off.
									if (page == null || page.getNum() < page.getMaxPerPage()) {
										listView.setPullToRefreshEnabled(false);
									}
									// An empty first page shows emptyView, which is attached to
									// the list's parent.
									if (products.size() == 0) {
										emptyView.setVisibility(View.VISIBLE);
										((ViewGroup) listView.getParent())
												.addView(emptyView);
										listView.setEmptyView(emptyView);
									}
								}
							}
						} catch (Exception e) {
							// A response that cannot be parsed is only logged, and products and
							// startIndex stay as they were.
							LogUtil.logInfo(logTag, response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure startIndex is not advanced, so the next bottom load asks for
						// the same page again.
						dismissProgress();
						listView.onRefreshComplete();
						if (error != null
								&& error.networkResponse != null
								&& error.networkResponse.data != null) {
							LogUtil.logErrorMessage(logTag,
									"error:"
											+ new String(
													error.networkResponse.data),
									"");
						}
					}
				});
	}

	private void initViews() {
		topbarMessageLayout = (FrameLayout) findViewById(R.id.topbarMessagelayout);
		bottomCartLayout = (RelativeLayout) findViewById(R.id.bottombarChartlayout);
		partsTopbarLayout = (RelativeLayout) findViewById(R.id.partsTopbar);
		// In package mode the sort and brand bar is hidden entirely.
		if (isPackage) {
			partsTopbarLayout.setVisibility(View.GONE);
		}
		// 实例化顶部和底部共有组件
		backButton = (ImageView) findViewById(R.id.topbarBack);
		titleText = (TextView) findViewById(R.id.topbarTitle);
		homeLayout = (FrameLayout) findViewById(R.id.topbarHomelayout);
		homeLayout.setVisibility(View.VISIBLE);
		homeButton = (ImageView) findViewById(R.id.topbarHome);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		topbarMessageLayout.setVisibility(View.VISIBLE);
		bottomCartLayout.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		topbarMessageLayout.setOnClickListener(this);
		bottomCartLayout.setOnClickListener(this);
		customerServiceButton = (Button) findViewById(R.id.bottom_advisory_customer_service);
		customerServiceButton.setOnClickListener(this);

		emptyView = (TextView) findViewById(R.id.product_empty);
		listView = (PullToRefreshListView) findViewById(R.id.maintain_list);
		// Loading happens only from the bottom end of the list.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setEmptyView(emptyView);
		// Each time the last row becomes visible, the page at the current startIndex is requested.
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				loadPartsList(false);
			}
		});
		titleText.setText(directoryName);
		cartCountText = (TextView) findViewById(R.id.bottomCartCount);
		unreadCountText = (TextView) findViewById(R.id.topbarUnreadCount);

		brandRadio = (RadioButton) findViewById(R.id.rb_partsBrand);
		brandRadio.setOnClickListener(this);
		sellRadio = (RadioButton) findViewById(R.id.rb_partsSell);
		sellRadio.setOnClickListener(this);
		priceRadio = (RadioButton) findViewById(R.id.rb_partsPrice);
		priceRadio.setOnClickListener(this);

		// The arrow is flipped back whenever the popup closes, for example after a brand is picked
		// or the user taps outside it.
		brandPopup = new BrandPopupWindow(this);
		brandPopup
		.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				toggleBrandArrow();
			}
		});
		// The manufacturer request is started from a separate thread rather than the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadManufacturers();
			}
		}).start();

		// 注册一个接收消息的BroadcastReceiver
		newMessageReceiver = new PartsListAbortReceiver(this);
		// The filter takes the chat SDK's new-message broadcast action. Priority 3 sets this
		// receiver's place in ordered delivery: receivers with a higher priority get the broadcast
		// first.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(newMessageReceiver, intentFilter);

	}

	/**
	 * Must run after initViews, because it uses listView. The lists and adapter are created only
	 * if still null, so the adapter keeps a reference to the same products list that loadPartsList
	 * fills.
	 */
	private void setupContent() {
		if (products == null) {
			products = new ArrayList<ProductInfo>();
		}
		if (adapter == null) {
			adapter = new ProductListAdapter(this, products);
		}
		if (brands == null) {
			brands = new ArrayList<PartsBrandInfo>();
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are treated as one-based: position 1 opens products.get(0), and the
				// check keeps position - 1 within the list.
				if (position <= products.size()) {
					Intent intent = new Intent(PartsListActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("productId",
							products.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
		loadPartsList(true);
		// 注册接收更新购物车个数的广播
		if (cartCountReceiver == null) {
			cartCountReceiver=new PartsListCartCountReceiver(this);
		}
		// The receiver is registered before broadcastCount is called, so it is already in place
		// for any "cartCount" broadcast that call produces.
		registerReceiver(cartCountReceiver, new IntentFilter(
				"cartCount"));
		// 广播查询购物车商品个数
		CartDao.getInstance(this).broadcastCount();
	}

	/**
	 * Fetches the manufacturers for directoryId and fills the brand popup. A first entry with id 0
	 * (the all-manufacturers label) is placed ahead of the fetched ones; once chosen it sets
	 * manufacturerId to 0, which removes the filter. A null or empty list adds nothing, and the
	 * popup is not filled.
	 */
	final void loadManufacturers() {
		AccountApi.getInstance(this).sendGet(logTag,
				ApiEndpoints.productDirUrl + String.valueOf(directoryId)
				+ "/manufacturers", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							if (response != null && !"".equals(response)) {
								LogUtil.logInfo(logTag, "brand response :"
										+ response, "");
								List<PartsBrandInfo> list = JsonUtils
										.fromJsonList(response,
												PartsBrandInfo.class);
								if (list == null || list.size() == 0) {
									return;
								}
								PartsBrandInfo info = new PartsBrandInfo();
								info.setId(0L);
								info.setName(getString(R.string.all_manufacture));
								brands.add(info);
								brands.addAll(list);
								brandPopup.showBrands(brands, handler);
							}
						} catch (Exception e) {
							LogUtil.logInfo(logTag, response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null
								&& error.networkResponse != null
								&& error.networkResponse.data != null) {
							LogUtil.logErrorMessage(logTag,
									"brand error:"
											+ new String(
													error.networkResponse.data),
									"");
						}
					}
				});

	}

	/**
	 * The active sort column shows an ascending or descending icon, and the other column shows the
	 * neutral icon.
	 */
	private void updateSortIcons() {
		Drawable drawable = getResources().getDrawable(
				R.drawable.parts_sort_normal);
		Drawable sortDrawable;
		if (sortBySales) {
			if (sellDescending) {
				sortDrawable = getResources().getDrawable(
						R.drawable.parts_sort_desc);
			} else {
				sortDrawable = getResources().getDrawable(
						R.drawable.parts_sort_asc);
			}
			priceRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
			sellRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					sortDrawable, null);
		} else {
			if (priceDescending) {
				sortDrawable = getResources().getDrawable(
						R.drawable.parts_sort_desc);
			} else {
				sortDrawable = getResources().getDrawable(R.drawable.parts_sort_asc);
			}
			sellRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
			priceRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					sortDrawable, null);
		}

	}

	/**
	 * Flips brandExpanded and swaps the brand arrow to match. It is called both when the brand
	 * button is tapped and when the popup is dismissed.
	 */
	final void toggleBrandArrow() {
		Drawable drawable;
		if (brandExpanded) {
			brandExpanded = false;
			drawable = getResources().getDrawable(R.drawable.brand_down);
		} else {
			brandExpanded = true;
			drawable = getResources().getDrawable(R.drawable.brand_up);
		}
		brandRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
				null);
	}

	/**
	 * Results from started activities are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bottom_advisory_customer_service:
			// When Flags.isLogin is false the user is sent to login with a gotocode telling it where
			// to return.
			if (Flags.isLogin) {
				// If the chat SDK is already logged in, the chat opens directly. Otherwise a login
				// is sent first with the stored chat credentials.
				if (HXSDKHelper.getInstance().isLogined()) {
					startChat(PartsListActivity.this, "8002",
							"\u914d\u4ef6\u5bfc\u8d2d",
							CheBao.getInstance().customerManager.chatInfo().get());
				}else {
					// Chat is started right after login without waiting for it to finish.
					AccountApi.getInstance(this).login(this, CheBao.getInstance().customerManager.imUserName().get(), CheBao.getInstance().customerManager.imPassword().get());
					startChat(PartsListActivity.this, "8002",
							"\u914d\u4ef6\u5bfc\u8d2d",
							CheBao.getInstance().customerManager.chatInfo().get());
				}
			}else {
				Intent intent=new Intent(this,LoginActivity.class);
				intent.putExtra("gotocode", 116);
				startActivity(intent);
			}
			break;
		case R.id.bottombarChartlayout:
			startActivity(new Intent(this,CartActivity.class));
			break;
		case R.id.topbarBack:
			finish();
			break;
		case R.id.topbarMessagelayout:   
			// Same login handling as the customer-service button, but it opens MessageActivity; a
			// logged-out user goes to LoginActivity with a different gotocode.
			if (Flags.isLogin) {
				if (HXSDKHelper.getInstance().isLogined()) {
					startActivity(new Intent(PartsListActivity.this,
							MessageActivity.class));
				}else {
					AccountApi.getInstance(this).login(this, CheBao.getInstance().customerManager.imUserName().get(), CheBao.getInstance().customerManager.imPassword().get());
					startActivity(new Intent(PartsListActivity.this,
							MessageActivity.class));
				}
			}else {
				Intent intent=new Intent(this,LoginActivity.class);
				intent.putExtra("gotocode", 108);
				startActivity(intent);
			}
			break;
		case R.id.rb_partsBrand:
			// The arrow is flipped before the popup opens, so it points up while the list is
			// shown.
			toggleBrandArrow();
			if (!brandPopup.isShowing()) {
				brandPopup.showAsDropDown(findViewById(R.id.partsTopbar));
			} else {
				brandPopup.dismiss();
			}
			break;
		case R.id.rb_partsSell:
			// Each tap on the sales button flips the sales direction. The initial load is
			// descending, so the first tap sorts ascending.
			startIndex = 0;
			listView.setPullToRefreshEnabled(true);
			sortBySales = true;
			if (sellDescending) {
				sellDescending = false;
			} else {
				sellDescending = true;
			}
			updateSortIcons();
			products.clear();
			adapter.notifyDataSetChanged();
			loadPartsList(true);
			break;
		// Same reset as for sales, but for price. priceDescending starts false, so the first tap
		// sorts by descending price. The sales direction is kept for when the user switches back.
		case R.id.rb_partsPrice:
			startIndex = 0;
			listView.setPullToRefreshEnabled(true);
			sortBySales = false;
			if (priceDescending) {
				priceDescending = false;
			} else {
				priceDescending = true;
			}
			updateSortIcons();
			products.clear();
			adapter.notifyDataSetChanged();
			loadPartsList(true);
			break;
		case R.id.topbarHome:
			// 返回主页
			startMainActivity(PartsListActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_parts_list);

		// The extras must be read before initViews and setupContent, which use isPackage,
		// directoryName and directoryId.
		isPackage = getIntent().getBooleanExtra("isPackage", false);
		directoryId = getIntent().getLongExtra("directoryId", 0l);
		directoryName = getIntent().getStringExtra("directoryName");
		initViews();
		setupContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销一个接收消息的BroadcastReceiver
		try {
			unregisterReceiver(newMessageReceiver);
		} catch (Exception e) {
		}
		if (cartCountReceiver != null) {
			unregisterReceiver(cartCountReceiver);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the unread badge each time the screen returns to the foreground.
		updateUnreadCount();
	}

	public void updateUnreadCount() {
		int unreadCount = getUnreadCount();
		// A count of 0 or less hides the badge instead of showing a number.
		if (unreadCount > 0) {
			unreadCountText.setText(String.valueOf(unreadCount));
			unreadCountText.setVisibility(View.VISIBLE);
		} else {
			unreadCountText.setVisibility(View.GONE);
		}
	}
	public int getUnreadCount(){
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

}
