/*
 * Shows the engine volumes of one brand and style as an expandable list, and returns the model
 * year the user taps to the hosting activity. Volumes come from the constructor, or from the
 * server when that list is null or empty. Each volume's model years are fetched only when its
 * group is opened and it has none yet. volumeName and groupPosition are set by the group-click
 * handler and read later by loadModelYears and its response listener. Because of that, a
 * model-year response is applied to whichever group was clicked last. A child click builds a
 * CarInfo, sets it as the activity result and finishes the activity.
 */
package com.talteza.chebao.customer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.CarVolumeAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.model.CarModelYear;
import com.talteza.chebao.customer.model.CarVolume;
import com.talteza.chebao.customer.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * 车型选择
 * 
 */
@SuppressLint("ValidFragment")
public class CarSelectFragment extends Fragment {

	// 品牌ID
	long brandId;
	// 车系名称
	private String styleName;
	//品牌logo
	String logoUrl;
	//排量列表
	List<CarVolume> volumes;
	//Expandable 列表
	ExpandableListView listView;
	
	/**
	 * Created once in initListView around the volumes list, so it sees in-place changes to that
	 * list.
	 */
	CarVolumeAdapter adapter;
	
	/**
	 * Created in onCreate and reused for both the volume and the model-year requests.
	 */
	ProgressDialog progressDialog;

	// 当前选中的排量
	String volumeName;
	// 当前选中的父条目
	int groupPosition;

	/**
	 * volumes may be null; initListView then replaces it with an empty list and requests the
	 * volumes from the server.
	 */
	public CarSelectFragment(long brandId, String styleName, String logoUrl,List<CarVolume> volumes) {
		this.brandId = brandId;
		this.styleName = styleName;
		this.logoUrl = logoUrl;
		this.volumes = volumes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the activity, so it is built here and not in the constructor.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the inflated root itself must be the ExpandableListView
		// returned as this fragment's view.
		listView = (ExpandableListView) inflater.inflate(
				R.layout.fragment_choose_brand, null);
		listView.setDivider(getResources().getDrawable(
				R.color.divider_line_color));
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because the adapter and the callbacks need both getActivity() and the listView
		// from onCreateView.
		initListView();
	}

	private void initListView() {
		if (volumes == null) {
			volumes = new ArrayList<CarVolume>();
		}
		if (adapter == null) {
			adapter = new CarVolumeAdapter(getActivity(), logoUrl, volumes);
		}
		// Removes the default expand arrow.
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				//这里使用最后选中的车辆创建该实例
				CarInfo carInfo = new CarInfo();
				carInfo.setBrandId(brandId);
				carInfo.setModelId(volumes.get(groupPosition).getModelYears()
						.get(childPosition).getModelId());
				carInfo.setModelName(volumes.get(groupPosition).getModelYears()
						.get(childPosition).getModelName());
				carInfo.setLogoUrl(logoUrl);
				intent.putExtra("carinfo", carInfo);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				return false;
			}
		});

		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int pos, long arg3) {
				// Only a collapsed group is checked, so collapsing an open group always takes the
				// default path.
				if (!arg0.isGroupExpanded(pos)) {
					volumeName = volumes.get(pos).getName();
					groupPosition = pos;
					if (volumes.get(pos).getModelYears() == null
							|| volumes.get(pos).getModelYears().size() <= 0) {
						//如果本地没有尝试从服务器获取
						//这里如果本地没有年份，每次点击可能都会调用loadModelYears方法一次，这里没有进行限制
						loadModelYears();
						// Returning true stops the group from expanding now; modelYearListener
						// expands it once years arrive.
						return true;
					}
				}
				return false;
			}
		});

		// Evaluated after the listeners are attached, so a null or empty constructor list triggers
		// one server load.
		if (volumes == null || volumes.size() <= 0) {
			loadVolumes();
		}
	}
	
	private void loadVolumes() {
		//加载车辆的排量
		Uri.Builder builder = Uri.parse(ApiEndpoints.volumesUrl).buildUpon();
		builder.appendQueryParameter("brand", String.valueOf(brandId));
		// The style name is sent as-is; Uri.Builder encodes it as a query value.
		builder.appendQueryParameter("stylename", styleName);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在加载排量 ...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		AccountApi.getInstance(getActivity()).sendGet(
				"VOLUME", builder.toString(),
				volumeListener, volumeErrorListener);
		
	}

	Response.Listener<String> volumeListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String arg0) {
			progressDialog.dismiss();
			try {
				List<CarVolume> list = JsonUtils.fromJsonList(arg0, CarVolume.class);
				// An empty or null result, or a missing adapter, leaves the current list
				// untouched.
				if (list != null && list.size() != 0 && adapter != null) {
					// 填入适配器持有的同一列表
					volumes.clear();
					volumes.addAll(list);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				// A response that cannot be parsed is shown raw to the user.
				Toast.makeText(getActivity(), arg0, Toast.LENGTH_SHORT).show();
			}

		}
	};

	Response.ErrorListener volumeErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			progressDialog.dismiss();
			Toast.makeText(getActivity(), arg0.toString(), Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * The query uses the volumeName stored by the last group click, so the group handler must set
	 * it before calling this.
	 */
	final void loadModelYears() {
		//加载车辆的年份
		Uri.Builder builder = Uri.parse(ApiEndpoints.modelYearsUrl)
				.buildUpon();
		builder.appendQueryParameter("brand", String.valueOf(brandId));
		builder.appendQueryParameter("style", styleName);
		builder.appendQueryParameter("volume", volumeName);
		//显示进度对话框
		progressDialog.setMessage("正在加载年款 ...");
		progressDialog.show();
		AccountApi.getInstance(getActivity()).sendGet(
				"MODELYEAR", builder.toString(),
				modelYearListener, modelYearErrorListener);
	}
	
	Response.Listener<String> modelYearListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String arg0) {

			try {
				List<CarModelYear> modelyears = JsonUtils.fromJsonList(arg0,
						CarModelYear.class);
				if (modelyears != null && modelyears.size() != 0) {
					// The years are keyed by volume name, and then the group saved at click time
					// is expanded. An empty result leaves the group collapsed, so the next click
					// requests again.
					adapter.updateModelYears(volumeName, modelyears);
					listView.expandGroup(groupPosition);
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), arg0, Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();

		}
	};

	Response.ErrorListener modelYearErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			Toast.makeText(getActivity(), arg0.toString(), Toast.LENGTH_SHORT)
					.show();
			progressDialog.dismiss();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
