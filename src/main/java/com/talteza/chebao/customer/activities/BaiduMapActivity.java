/*
 * Shows a Baidu map whose behaviour depends on the "optype" intent extra. Mode 1 shows a list of
 * check points as markers with tap-to-show details plus live location tracking. Mode 2 either
 * tracks the device so the user can send a position back, or marks one passed-in address. Mode 3
 * only sets a title. Each marker carries its CheckPointInfo in an extra bundle, which the marker
 * click listener reads back to fill a popup and the bottom info panel; a map tap hides both.
 * Location comes from a LocationClient started in startLocation and stopped and restarted across
 * pause and resume; a broadcast receiver registered in onCreate and unregistered in onDestroy
 * toasts SDK errors.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.CheckPointInfo;

import java.util.ArrayList;

public class BaiduMapActivity extends Activity {
	/**
	 * Spinner shown while the first fix is awaited; cancelling it finishes the activity.
	 */
	ProgressDialog progressDialog;
	/**
	 * Static, so it holds the map view of the most recently created instance.
	 */
	static MapView mapView = null;
	BaiduMap baiduMap;
	LocationClient locationClient;
	private BaiduSDKReceiver sdkReceiver;
	FrameLayout frameLayout = null;
	private LocationMode locationMode;
	
	/**
	 * Static fix read by sendLocation; cleared to null in every onPause.
	 */
	static BDLocation lastLocation = null;
	/**
	 * Set in onCreate; the receiver uses it as the context for its toasts.
	 */
	public static BaiduMapActivity instance = null;
	public BaiduMapLocationListener locationListener = new BaiduMapLocationListener(this);
	public BaiduNotifyListener helper = null;

	Button sendButton = null;
	EditText searchInput = null;
	TextView titleView;
	/**
	 * Screen mode from the intent: 1 check-point list, 2 locate or show an address, 3 technician
	 * title only; any other value only sets the zoom.
	 */
	int optype;
	/**
	 * 12 in mode 1 so several check points fit on screen, 17 in every other mode.
	 */
	float zoomLevel;
	ArrayList<CheckPointInfo> checkPoints;
	RelativeLayout markerInfoLayout;

	int index = 0;

	/**
	 * Shows a spinner that ignores outside touches but can still be cancelled, then starts a
	 * LocationClient with GPS enabled, gcj02 coordinates, full address data and a 1000 ms scan
	 * span, so fixes keep arriving about every second until stop is called.
	 */
	private void startLocation() {
		String text = this.getResources().getString(R.string.Making_sure_your_location);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(text);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				Log.d("map", "cancel retrieve location");
				BaiduMapActivity.this.finish();
			}
		});
		progressDialog.show();

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	/**
	 * For each point, converts its lat/lng from COMMON coordinates with CoordinateConverter and
	 * adds a draggable marker titled with its description. The point itself is stored under "info"
	 * in the marker's extra bundle, which onMarkerClick casts back. An empty list adds nothing.
	 */
	private void addMarkers(ArrayList<CheckPointInfo> points) {
		for (int i = 0; i < points.size(); i++) {
			CheckPointInfo point = points.get(i);
			LatLng position = new LatLng(point.getLat(), point.getLng());
			CoordinateConverter converter = new CoordinateConverter();
			converter.coord(position);
			converter.from(CoordType.COMMON);
			LatLng desLatLng = converter.convert();
			MarkerOptions options = new MarkerOptions()
					.position(desLatLng)
					.icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.icon_marka))
					.title(point.getDescription()).zIndex(4).draggable(true);

			Marker marker = (Marker) baiduMap.addOverlay(options);

			Bundle mBundle = new Bundle();
			mBundle.putSerializable("info", point);
			marker.setExtraInfo(mBundle);
		}
	}

	private void setMapLongClickable() {
		mapView.setLongClickable(true);
	}

	/**
	 * Clicks read the marker's "info" CheckPointInfo, show its name in a bubble above the marker,
	 * and fill and show the bottom info panel.
	 */
	private void setMarkerClickListener() {
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				CheckPointInfo info = (CheckPointInfo) marker.getExtraInfo().get("info");

				TextView locationTipView = new TextView(getApplicationContext());
				locationTipView.setBackgroundResource(R.drawable.location_tips);
				locationTipView.setPadding(30, 20, 30, 50);
				locationTipView.setText(info.getName());

				// place the info window slightly above the marker
				LatLng ll = marker.getPosition();
				// Example: a marker drawn at screen point (200, 500) gets its window anchored at
				// (200, 453), converted back to a map position.
				Point p = baiduMap.getProjection().toScreenLocation(ll);
				p.y -= 47;
				LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);

				// Tapping the window itself hides it; the panel below stays visible.
				InfoWindow mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(locationTipView),
						llInfo, 2, new OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick() {
								baiduMap.hideInfoWindow();
							}

						});

				baiduMap.showInfoWindow(mInfoWindow);

				markerInfoLayout.setVisibility(View.VISIBLE);
				showCheckInfo(markerInfoLayout, info);
				// Returning true marks the click as consumed by this listener.
				return true;
			}
		});
	}

	private void setMapClickListener() {
		baiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				markerInfoLayout.setVisibility(View.GONE);
				baiduMap.hideInfoWindow();
			}
		});
	}

	/**
	 * The view holder is built once and cached in the layout's tag, so the findViewById lookups
	 * run only on the first call. Later calls just rewrite the address and description texts.
	 */
	protected void showCheckInfo(RelativeLayout layout, CheckPointInfo info) {
		if (layout.getTag() == null) {
			MapInfoViewHolder holder = new MapInfoViewHolder(this);
			holder.titleView = (TextView) layout.findViewById(R.id.tvCheckAddress);
			holder.subtitleView = (TextView) layout.findViewById(R.id.tvCheckDesc);
			layout.setTag(holder);
		}
		MapInfoViewHolder holder = (MapInfoViewHolder) layout.getTag();
		holder.titleView.setText(info.getAddress());
		holder.subtitleView.setText(info.getDescription());
	}

	/**
	 * Takes a View so a layout onClick attribute can call it.
	 */
	public void back(View v) {
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The SDK is initialised before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);

		sendButton = (Button) findViewById(R.id.btn_location_send);
		titleView = (TextView) findViewById(R.id.tvMapTitle);
		markerInfoLayout = (RelativeLayout)findViewById(R.id.rlMarkerInfo);
		
		Intent intent = getIntent();
		// 0 is the default, so lat == 0 later means no position was passed.
		double lat = intent.getDoubleExtra("latitude", 0);
		
		locationMode = LocationMode.NORMAL;
		mapView.removeViewAt(1);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		
		setMapLongClickable();

		optype = intent.getIntExtra("optype", 0);
		if (optype == 1) {
			zoomLevel = 12;
		} else {
			zoomLevel = 17;
		}
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoomLevel);
		baiduMap.setMapStatus(mapStatusUpdate);
		
		switch (optype) {
		case 1:
			titleView.setText("车检地址");
			checkPoints = (ArrayList<CheckPointInfo>)BaiduMapActivity.this.getIntent().getSerializableExtra("checkpointlist");
			// Recentres only when both coordinates are non-zero; a value of exactly 0 counts as
			// missing.
			if (intent.getDoubleExtra("latitude", 0) != 0 && intent.getDoubleExtra("longitude", 0) != 0) {
				LatLng cenpint = new LatLng(
						intent.getDoubleExtra("latitude", 0),
						intent.getDoubleExtra("longitude", 0));
				CoordinateConverter converter = new CoordinateConverter();
				converter.coord(cenpint);
				converter.from(CoordType.COMMON);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(converter.convert(),zoomLevel);
				baiduMap.animateMapStatus(u);
			}

			// Turns on the my-location layer with direction shown and the default icon before
			// fixes start arriving.
			baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					locationMode, true, null));
			startLocation();
			addMarkers(checkPoints);
			setMarkerClickListener();
			setMapClickListener();
			sendButton.setVisibility(View.GONE);
			break;
		case 2:
			// With no passed position, the user's own location is tracked and the send button is
			// shown. Otherwise the given address is wrapped in a single CheckPointInfo marker, the
			// map centres on it, and the button is hidden.
			if (lat == 0) {
				baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						locationMode, true, null));
				startLocation();
				sendButton.setVisibility(View.VISIBLE);
			} else {

				double lng = intent.getDoubleExtra("longitude", 0);
				String address = intent.getStringExtra("address");
				LatLng cenpt = new LatLng(lat, lng);
				checkPoints = new ArrayList<CheckPointInfo>();
				CheckPointInfo info = new CheckPointInfo(1, "", address, "", lat, lng);
				checkPoints.add(info);
				addMarkers(checkPoints);
				sendButton.setVisibility(View.GONE);
				//坐标转换
				CoordinateConverter converter = new CoordinateConverter();
				converter.coord(cenpt);
				converter.from(CoordType.COMMON);
				MapStatusUpdate mapStatusUpdate2 = MapStatusUpdateFactory.newLatLngZoom(converter.convert(), zoomLevel);
				baiduMap.animateMapStatus(mapStatusUpdate2);
			}
			break;
		case 3:
			titleView.setText("技师位置");
			break;
		default:
			break;
		}

		// Listens for the SDK's permission and network error actions; this registration is paired
		// with unregisterReceiver in onDestroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		sdkReceiver = new BaiduSDKReceiver(this);
		registerReceiver(sdkReceiver, iFilter);
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the map view is destroyed.
		if (locationClient != null)
			locationClient.stop();
		mapView.onDestroy();
		unregisterReceiver(sdkReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		if (locationClient != null)
			locationClient.stop();
		super.onPause();
		// Clearing the fix means a position from before the pause is never sent.
		lastLocation = null;
		// Sending waits for the next fix, which enables the button again.
		sendButton.setEnabled(false);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		if (locationClient != null) {
			locationClient.start();
			// Asks for a fix right away instead of waiting for the next scan interval.
			locationClient.requestLocation();
		}
		super.onResume();
	}

	/**
	 * Puts the last fix's latitude, longitude and address into the launching intent, returns it
	 * with RESULT_OK, and closes with a slide animation. lastLocation must be non-null when this
	 * runs.
	 */
	public void sendLocation(View v) {
		Intent intent = getIntent();
		intent.putExtra("latitude", lastLocation.getLatitude());
		intent.putExtra("longitude", lastLocation.getLongitude());
		intent.putExtra("address", lastLocation.getAddrStr());
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	public static class BaiduSDKReceiver extends BroadcastReceiver
	{
		/**
		 * Kept only to load string resources; the toasts themselves use the static instance.
		 */
		final BaiduMapActivity activity;

		public BaiduSDKReceiver(BaiduMapActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			String networkError = this.activity.getResources().getString(R.string.Network_error);
			if (action.equals("permission check error"))
			{
				String permissionError = this.activity.getResources().getString(R.string.please_check);
				Toast.makeText(BaiduMapActivity.instance, permissionError, Toast.LENGTH_SHORT).show();
			}
			else if (action.equals("network error"))
			{
				Toast.makeText(BaiduMapActivity.instance, networkError, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
