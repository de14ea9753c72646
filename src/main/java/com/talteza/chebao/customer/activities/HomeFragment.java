/*
 * Drives the home screen. Views are bound in onCreateView, and then onActivityCreated restores
 * cached state, builds the banner carousel, shows the chosen car and may log into the chat
 * account. Tapping the parts, advisory or search entry with no car model chosen opens
 * ChooseBrandActivity with request code 102, and its result saves the car and redraws the header.
 * Banner taps call loadCheckPoints, whose reply goes to CheckPointListener or ErrorListener, which
 * read this fragment's checkPoints, latitude and longitude. The location listener writes those
 * coordinates.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.ChatSdkHelper;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.entity.PagerGalleryView;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.model.CheckPointInfo;
import com.talteza.chebao.customer.service.CoreService;
import com.talteza.chebao.customer.util.ImageLoadUtil;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * This single local drawable is what the carousel shows when no banners are cached.
	 */
	private int[] defaultBanner = { R.drawable.banner_default };
	// 主页控件
	private LinearLayout partsLayout;
	private LinearLayout brandModelSetLayout;
	private ImageView brandLogo;
	private ImageView brandArrow;
	private TextView mineCarText;
	private TextView modelText;
	private RelativeLayout advisoryLayout, searchLayout;

	private PagerGalleryView adGallery;// 轮播条
	// 当前选择品牌型号
	private LinearLayout brandModelLayout;
	public TextView adGalleryText;// 轮播条的标题
	public LinearLayout ovalLayout;// 轮播光标
	private String[] bannerUrls;
	private String[] bannerTitles;
	/**
	 * Set once initBanner has run, so onStart and onStop only toggle auto scroll on a gallery that
	 * has been set up.
	 */
	boolean bannerStarted = false;

	/**
	 * Both stay 0 until a location fix with a city arrives.
	 */
	public double latitude, longitude;// 城市当前位置

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On re-creation, the login flag and both cached lists come back from the bundle written
		// by onSaveInstanceState before initData reads them.
		if (savedInstanceState != null) {
			Flags.isLogin = savedInstanceState.getBoolean("isLogin");
			DataCache.banners = savedInstanceState
					.getParcelableArrayList("bannerUrlList");
			DataCache.cars = savedInstanceState
					.getParcelableArrayList("carInfoList");
		}
		// This runs after onCreateView, so the views bound in initListener exist when initBanner
		// and refreshCarInfo use them.
		initData();
		// Auto-login only when both a stored chat id and a stored chat code are non-null and
		// non-empty.
		if (CheBao.getInstance().customerManager.imId().get() != null
				&& !"".equals(CheBao.getInstance().customerManager.imId().get())
				&& CheBao.getInstance().customerManager.imCode().get() != null
				&& !"".equals(CheBao.getInstance().customerManager.imCode().get())) {
			AccountApi.getInstance(getActivity()).login(getActivity(),
					CheBao.getInstance().customerManager.imId().get(),
					CheBao.getInstance().customerManager.imCode().get());
		}

		// CoreService is started with the getModelData action on every activity creation,
		// including after a restore.
		Intent intent = new Intent(getActivity(), CoreService.class);
		intent.setAction("getModelData");
		getActivity().startService(intent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 102, the car model chooser, is handled. A canceled result or a null
		// carinfo extra leaves the saved car unchanged.
		switch (requestCode) {

		case 102: // 选择型号
			switch (resultCode) {
			case Activity.RESULT_OK:
				CarInfo carInfo = data.getParcelableExtra("carinfo");
				if (carInfo != null) {
					PreferenceUtils.saveCarInfo(carInfo);
					refreshCarInfo();
				}
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.parts_layout:
			// A carModelId of 0 means no car is chosen yet. In that case the parts, advisory and
			// search entries all open the chooser instead, with the same request code 102.
			if (CheBao.getInstance().customerManager.carModelId().get() == 0) {
				intent = new Intent(getActivity(), ChooseBrandActivity.class);
				intent.putExtra("isShowMineCar", true);
				getActivity().startActivityForResult(intent, 102);
			} else {
				intent = new Intent(getActivity(), PartsActivity.class);
				startActivity(intent);
			}
			break;
		// 点击车型选择按钮
		case R.id.llBrandModelset:
			intent = new Intent(getActivity(), ChooseBrandActivity.class);
			intent.putExtra("isShowMineCar", true);
			getActivity().startActivityForResult(intent, 102);
			break;
		case R.id.advisory_layout:
			if (CheBao.getInstance().customerManager.carModelId().get() == 0) {
				intent = new Intent(getActivity(), ChooseBrandActivity.class);
				intent.putExtra("isShowMineCar", true);
				getActivity().startActivityForResult(intent, 102);

			} else {

				// Flags.isLogin gates the app account, and the chat SDK login is checked
				// separately. If the chat login is missing, the stored chat id and code are used
				// to log in.
				if (Flags.isLogin) {

					if (ChatSdkHelper.getInstance().isLogined()) {
						startActivity(new Intent(getActivity(), AdvisoryActivity.class));

					} else {
						AccountApi.getInstance(getActivity()).login(
								getActivity(),
								CheBao.getInstance().customerManager.imId().get(),
								CheBao.getInstance().customerManager.imCode().get());
						// AdvisoryActivity is opened right after the login call is made, in both
						// branches.
						startActivity(new Intent(getActivity(), AdvisoryActivity.class));
					}

				} else {
					intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("gotocode", 104);
					startActivity(intent);
				}
			}
			break;
		case R.id.search_layout:
			if (CheBao.getInstance().customerManager.carModelId().get() != 0) {
				startActivity(new Intent(getActivity(), SearchActivity.class));

			} else {
				intent = new Intent(getActivity(), ChooseBrandActivity.class);
				intent.putExtra("isShowMineCar", true);
				getActivity().startActivityForResult(intent, 102);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_home, container,
				false);

		// Only views and listeners are bound here; data is filled in later from onActivityCreated.
		initListener(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is redrawn on every resume, so a car chosen elsewhere shows when the screen
		// returns.
		refreshCarInfo();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isLogin", Flags.isLogin);
		// These casts require DataCache.banners and DataCache.cars to be ArrayList instances of
		// Parcelable items.
		outState.putParcelableArrayList("bannerUrlList",
				(ArrayList<? extends Parcelable>) DataCache.banners);
		outState.putParcelableArrayList("carInfoList",
				(ArrayList<? extends Parcelable>) DataCache.cars);
	}

	@Override
	public void onStart() {
		// Auto scroll runs only while the fragment is started: it resumes here and pauses in
		// onStop.
		if (bannerStarted) {
			adGallery.startAutoScroll();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (bannerStarted) {
			adGallery.stopAutoScroll();
		}
		super.onStop();
	}

	private void initData() {
		// Type 1 uses the cached banner URLs and type 2 the default drawable, so an empty cache
		// selects type 2.
		if (DataCache.banners.size() != 0) {
			initBanner(1);
		} else {
			initBanner(2);
		}
		refreshCarInfo();

	}

	/**
	 * Binds the views and sets the click listeners.
	 */
	private void initListener(View rootView) {
		advisoryLayout = (RelativeLayout) rootView
				.findViewById(R.id.advisory_layout);
		advisoryLayout.setOnClickListener(this);
		searchLayout = (RelativeLayout) rootView
				.findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(this);
		partsLayout = (LinearLayout) rootView.findViewById(R.id.parts_layout);
		partsLayout.setOnClickListener(this);
		brandModelSetLayout = (LinearLayout) rootView
				.findViewById(R.id.llBrandModelset);
		brandModelLayout = (LinearLayout) rootView
				.findViewById(R.id.llBrandModel);
		brandLogo = (ImageView) rootView.findViewById(R.id.ivBrandLogo);
		brandArrow = (ImageView) rootView.findViewById(R.id.ivBrandArrow);
		mineCarText = (TextView) rootView.findViewById(R.id.tvMineCar);
		modelText = (TextView) rootView.findViewById(R.id.tvModelText);
		// 车型选择
		brandModelSetLayout.setOnClickListener(this);
		// banner走马灯
		adGallery = (PagerGalleryView) rootView.findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) rootView.findViewById(R.id.ovalLayout1);
		adGalleryText = (TextView) rootView.findViewById(R.id.adgallerytxt);
	}

	public void initBanner(int type) {
		LogUtil.logErrorMessage("HomeFragment", "initBanner...." + type);
		// There is one URL per cached banner, in the same order, so carousel position i matches
		// DataCache.banners.get(i) in BannerItemClickListener.
		if (type == 1) {
			bannerUrls = new String[DataCache.banners.size()];
			for (int i = 0; i < DataCache.banners.size(); i++) {
				bannerUrls[i] = DataCache.banners.get(i).getAssetUrl();
			}
			adGallery.setupGallery(getActivity(), bannerUrls, null, 3000,
					ovalLayout, R.drawable.dot_focus, R.drawable.dot_blur,
					adGalleryText, bannerTitles, true);

		} else {
			adGallery.setupGallery(getActivity(), null, defaultBanner, 3000,
					ovalLayout, R.drawable.dot_focus, R.drawable.dot_blur,
					adGalleryText, bannerTitles, true);
		}
		// The click listener and the started flag are set for either banner type.
		adGallery.setMyOnItemClickListener(new BannerItemClickListener(this));
		bannerStarted = true;
	}

	/**
	 * Appends the id to servicePointsUrl for a GET request. A successful reply goes to
	 * checkPointListener and a failure to errorListener.
	 */
	void loadCheckPoints(long id) {

		AccountApi.getInstance(getActivity()).sendGet("Home",
				ApiEndpoints.servicePointsUrl + id, checkPointListener,
				errorListener);

	}

	/**
	 * Replaced by the parsed list on each successful reply and passed to the map screen.
	 */
	List<CheckPointInfo> checkPoints = new ArrayList<>();

	/**
	 * Both listeners are created once with this fragment and reused for every request.
	 */
	Response.Listener<String> checkPointListener = new CheckPointListener(this);

	Response.ErrorListener errorListener = new ErrorListener(this);

	private void refreshCarInfo() {
		// 选定车型

		String carName = CheBao.getInstance().customerManager.carName().get();
		// A null or empty stored car name hides the logo and shows the modelText prompt. Otherwise
		// the logo and the car name are shown.
		if (carName != null && !"".equals(carName)) {
			modelText.setVisibility(View.GONE);
			brandLogo.setVisibility(View.VISIBLE);
			// The stub, empty-URL and failure images are all minepic. The bitmap is cached in
			// memory and on disk, drawn with corners rounded by 15 pixels, and the view is cleared
			// before each load.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.minepic)
					.showImageForEmptyUri(R.drawable.minepic)
					.showImageOnFail(R.drawable.minepic).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(15))
					.resetViewBeforeLoading(true).build();
			ImageLoadUtil.displayImage(
					CheBao.getInstance().customerManager.brandLogoUrl().get(), brandLogo,
					options);
			mineCarText.setText(carName);
		} else {
			brandLogo.setVisibility(View.GONE);
			modelText.setVisibility(View.VISIBLE);
		}
	}

}
