/*
 * Shows a list of parts categories fetched from the product tree endpoint, under a header with the
 * user's car, and a top bar with back, search, message and cart buttons. onCreate inflates the
 * layout, then initViews fills in the car header and calls setupContent. setupContent binds the
 * adapter to the shared directories list, starts the GET request, and registers a receiver for
 * "cartCount" broadcasts before asking CartDao to send the count. Picking a car in
 * ChooseBrandActivity, under request code 102, saves the returned CarInfo and redraws the header.
 * The receiver registered in setupContent is unregistered in onDestroy.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.adapter.PartsPackageAdapter;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.model.PartsDirectory;
import com.talteza.chebao.customer.util.ImageLoadUtil;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class PartsActivity extends BaseActivity implements OnClickListener {
	private ImageView mBackImageView;
	private TextView mTitleTextView;
	private FrameLayout mMessageFrameLayout;
	private FrameLayout mChartFrameLayout;
	private ListView partsList;	
	private final String logTag = "PartsActivity";
	/**
	 * The adapter holds this same list instance, so the response callback changes it in place with
	 * clear and addAll; assigning a new list here would leave the adapter showing the old one.
	 */
	List<PartsDirectory> directories;
	PartsPackageAdapter adapter;
	TextView chartCountText;
	private CartCountReceiver cartCountReceiver;
	
	private ImageButton searchButton;
	
	/**
	 * Order matters: the car header views must be found before refreshCarInfo, and partsList
	 * before setupContent. The message and cart layouts are hidden here but still get click
	 * listeners, so their onClick branches only run while they are visible.
	 */
	private void initViews() {
		llBrandModel = (LinearLayout) findViewById(R.id.llBrandModelset);
		ivBrandLogo = (ImageView) findViewById(R.id.ivBrandLogo);
		tvMineCar = (TextView) findViewById(R.id.tvMineCar);
		tvModelText = (TextView) findViewById(R.id.tvModelText);
		llBrandModel.setOnClickListener(this);
		mMessageFrameLayout = (FrameLayout) findViewById(R.id.topbarMessagelayout);
		mChartFrameLayout = (FrameLayout) findViewById(R.id.topbarChartlayout);
		mBackImageView = (ImageView) findViewById(R.id.topbarBack);
		mMessageFrameLayout.setVisibility(View.GONE);
		mChartFrameLayout.setVisibility(View.GONE);
		mBackImageView.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.topbarTitle);
		mTitleTextView.setText(getResources().getString(R.string.parts));
		mMessageFrameLayout.setOnClickListener(this);
		mChartFrameLayout.setOnClickListener(this);
		partsList = (ListView) findViewById(R.id.parts_content);
		chartCountText=(TextView)findViewById(R.id.topbarChartCount);
		searchButton=(ImageButton)findViewById(R.id.search_query_icon);
		searchButton.setOnClickListener(this);
		searchButton.setVisibility(View.VISIBLE);
		refreshCarInfo();
		setupContent();
	}

	/**
	 * The null checks keep the list and adapter from being replaced, but each call registers the
	 * receiver again. Registering before broadcastCount lets this receiver catch that first count
	 * broadcast.
	 */
	private void setupContent() {
		if (directories == null)directories=new ArrayList<PartsDirectory>();
		if (adapter == null)adapter = new PartsPackageAdapter(this, directories);
		partsList.setAdapter(adapter);
		loadPartsDirectory();
		if (cartCountReceiver == null)cartCountReceiver=new CartCountReceiver(this);
		this.registerReceiver(cartCountReceiver, new IntentFilter("cartCount"));
		CartDao.getInstance(this).broadcastCount();
	}

	/**
	 * 获取配件分类目录
	 */
	private void loadPartsDirectory() {
		Uri.Builder builder = Uri.parse(ApiEndpoints.productTreeUrl).buildUpon();
		// Captured so the callback can log how long the request took in milliseconds.
		final long startTime = System.currentTimeMillis();
		String msg = getString(R.string.doing_operation_waitting, "获取分类列表");
		showProgress(msg);
		// Both listeners dismiss the progress dialog first, so it closes on success and on failure
		// alike.
		AccountApi.getInstance(this).sendGet(logTag, builder.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgress();
						// A null body leaves the current list as it is.
						if (null == response) {
							return;
						}
						LogUtil.logInfo(logTag, "response: " + response.toString(), "");
						long t = System.currentTimeMillis();
						LogUtil.logInfo(logTag, "time:" + (t - startTime), "");
						// A null parse result keeps the old entries, while an empty list clears
						// them all.
						List<PartsDirectory> list  = JsonUtils.fromJsonList(response, PartsDirectory.class);
						if(list != null){
							directories.clear();
							directories.addAll(list);
							if (adapter != null)  adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				// Only an error that carries response bytes gets logged; the user is shown nothing
				// either way.
				if (null == error || null == error.networkResponse
						|| null== error.networkResponse.data) {
					return;
				}
				// The bytes are decoded with the platform default charset.
				String html = new String(error.networkResponse.data);
				LogUtil.logErrorMessage(logTag, "error:" + html, "");
			}
		});
	}

	
	private TextView tvMineCar;
	private TextView tvModelText;
	
	private ImageView ivBrandLogo;
	private LinearLayout llBrandModel;

	private void refreshCarInfo() {
		String carName = CheBao.getInstance().customerManager.mineCarName().get();
		// A null or empty name shows the tvModelText placeholder and hides the logo; tvMineCar is
		// not reset in that branch and keeps any earlier text.
		if (carName != null && !"".equals(carName)) {
			tvModelText.setVisibility(View.GONE);
			ivBrandLogo.setVisibility(View.VISIBLE);
			// The stub, empty URI and failure cases all show minepic, corners are rounded with
			// radius 15, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
			// resetViewBeforeLoading clears the old logo before the new one loads.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.minepic)
					.showImageForEmptyUri(R.drawable.minepic)
					.showImageOnFail(R.drawable.minepic).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15))
					.resetViewBeforeLoading(true).build();
			ImageLoadUtil.displayImage(
					CheBao.getInstance().customerManager.mineCarLogo()
							.get(), ivBrandLogo, options);
			tvMineCar.setText(carName);
		} else {
			ivBrandLogo.setVisibility(View.GONE);
			tvModelText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Only request 102 is handled. Any other result, such as a cancel, is ignored, so data is
		// read only on RESULT_OK.
		if (requestCode == 102) {
			switch (resultCode) {
			case RESULT_OK:
				CarInfo carInfo = data.getParcelableExtra("carinfo");
				if (null != carInfo) {
					// The car is saved before refreshCarInfo redraws the header.
					PreferenceUtils.saveCarInfo(carInfo);
					refreshCarInfo();
				}
				break; 
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBrandModelset: {
			Intent intent = new Intent(PartsActivity.this,
					ChooseBrandActivity.class);
			intent.putExtra("isShowMineCar", true);
			// 102 is the request code that onActivityResult checks for.
			startActivityForResult(intent, 102);
			break;
		}
		case R.id.topbarBack:
			finish();
			break;
		case R.id.topbarMessagelayout:
			// While Flags.isLogin is false, the message button opens LoginActivity with gotocode 108
			// instead.
			if (Flags.isLogin) {
				// 判断hx 是否登入成功
				if (HXSDKHelper.getInstance().isLogined()) {
					Intent intent = new Intent(PartsActivity.this,
							MessageActivity.class);
					startActivity(intent);
				} else {
					// hx 未登入时先登入
					String account = CheBao.getInstance().customerManager
							.account().get();
					// The IM password comes from the stored imCode, not from a user password.
					String password = CheBao.getInstance().customerManager
							.imCode().get();
					// MessageActivity is opened right after login is called, whether or not the
					// login has finished.
					AccountApi.getInstance(PartsActivity.this).login(
							PartsActivity.this, account, password);
					Intent intent = new Intent(PartsActivity.this,
							MessageActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(PartsActivity.this,
						LoginActivity.class);
				// gotocode 108 tells LoginActivity where the user came from.
				intent.putExtra("gotocode", 108);
				startActivity(intent);
			}
			break;
		case R.id.search_query_icon:
			startActivity(new Intent(PartsActivity.this,ProductSearchActivity.class));
			break;
		case R.id.topbarChartlayout:
			Intent intent = new Intent(PartsActivity.this,CartActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts);
		initViews();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before setupContent has created and
		// registered the receiver.
		if(cartCountReceiver != null )unregisterReceiver(cartCountReceiver);
	}
	
	

}
