/*
 * refresh() fills the name and avatar from customerManager. It runs when the view is created, on
 * each "updateMineInfo" broadcast and after a saved personal-info result under code 101. The
 * receiver is registered in onCreateView and unregistered in onDestroyView, so it lives as long as
 * the view. Since the personal-info screen is started from the activity, that result reaches this
 * page only if the activity forwards it. The garage and address screens open without a result, and
 * the address list opens in its plain, non-select mode.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.ImageLoadUtil;

/**
 * 主界面第四页“我的”：显示登录车主的姓名和头像，进入个人信息、我的车库和收货地址。
 * 收到 "updateMineInfo" 广播时刷新。
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	private TextView nameView;
	private ImageView headIcon;
	/**
	 * The default head icon shows while loading, for an empty address and on failure. Nothing is
	 * cached, so each refresh loads the picture again; RGB_565 uses half the memory of ARGB_8888,
	 * and the large corner radius gives a rounded avatar.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_head_icon)
			.showImageForEmptyUri(R.drawable.default_head_icon)
			.showImageOnFail(R.drawable.default_head_icon).cacheInMemory(false).cacheOnDisc(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(180)).build();

	/**
	 * Kept in a field so onDestroyView can unregister the same instance that was registered.
	 */
	private BroadcastReceiver mineInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		nameView = (TextView) view.findViewById(R.id.mine_name);
		headIcon = (ImageView) view.findViewById(R.id.mine_head_icon);
		view.findViewById(R.id.mine_personal_info).setOnClickListener(this);
		view.findViewById(R.id.mine_garage).setOnClickListener(this);
		view.findViewById(R.id.mine_address).setOnClickListener(this);
		// Registered on the activity, so it must be unregistered in onDestroyView before the view
		// goes, or the activity keeps a receiver for a view that no longer exists.
		getActivity().registerReceiver(mineInfoReceiver, new IntentFilter("updateMineInfo"));
		refresh();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mineInfoReceiver);
	}

	// 用保存的车主信息刷新姓名和头像
	public void refresh() {
		// nameView is only set in onCreateView, and refresh is public, so a call before that is
		// ignored.
		if (nameView == null)
			return;
		nameView.setText(CheBao.getInstance().customerManager.name().get());
		// The default icon is set first, so the previous owner's picture does not stay on screen
		// while the new one loads.
		headIcon.setImageResource(R.drawable.default_head_icon);
		ImageLoadUtil.displayImage(CheBao.getInstance().customerManager.resUrl().get(), headIcon, displayOptions);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101：个人信息已保存
		if (requestCode == 101 && resultCode == Activity.RESULT_OK)
			refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_personal_info:
			// 由 MainActivity 接收结果并转给本页
			getActivity().startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), 101);
			break;
		case R.id.mine_garage:
			// Neither screen returns a result; changes reach this page only through the broadcast.
			startActivity(new Intent(getActivity(), MineGarageActivity.class));
			break;
		case R.id.mine_address:
			startActivity(new Intent(getActivity(), AddressListActivity.class));
			break;
		}
	}
}
