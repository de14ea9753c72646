/*
 * Shows the cart stored locally by CartDao in a list with two modes. Normal mode shows the checked
 * total price and item count, with a checkout button that sends the checked items to order
 * confirmation. Edit mode shows a delete button counting the checked quantity. setUpCart wires the
 * list and reloads. Switching mode, returning from request 101 or confirming a delete all end in
 * loadCart. loadCart refills the shared products list in place and recomputes the bottom labels
 * through adapterListener.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.adapter.CartAdapter;
import com.talteza.chebao.customer.activities.adapter.CartChangeListener;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.entity.AlertDialogs;
import com.talteza.chebao.customer.model.GoodsInfo;
import com.talteza.chebao.customer.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends Fragment implements OnClickListener{
    /**
     * 显示购物车内容的ListView
     */
	private ListView cartListView;
	/**
	 * 购物车显示内容的适配器
	 */
	private CartAdapter cartAdapter;
	/**
	 * 购物车为空时显示的TextView
	 */
	private TextView emptyView;
	/**
	 * 用于显示总金额的TextView
	 */
	TextView totalPriceView;
	/**
	 * 跳转到订单提交界面的按钮
	 */
	TextView checkoutView;
	/**
	 * 编辑状态删除购物车内容按钮
	 */
	Button deleteButton;
	
	private TextView advisoryView;
	/**
	 * 存放被选中的商品信息（生成订单时用）
	 */
	private ArrayList<GoodsInfo> checkedGoods = new ArrayList<GoodsInfo>();
	/**
	 * 购物车内容
	 */
	List<ProductInfo> products;
	
	/**
	 * Registered in setUpCart and unregistered in onDestroyView.
	 */
	private CartFragmentCountReceiver cartCountReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		emptyView = (TextView) view.findViewById(R.id.cart_empty);
		cartListView = (ListView) view.findViewById(R.id.cart_content);
		cartListView.setDivider(getResources().getDrawable(
				R.color.divider_line_color_gray));
		cartListView.setDividerHeight(1);
		cartListView.setEmptyView(emptyView);
		
		totalPriceView = (TextView) view.findViewById(R.id.bottom_desc);
		totalPriceView.setVisibility(View.VISIBLE);
		advisoryView = (TextView) view.findViewById(R.id.bottom_advisory_customer_service);
		advisoryView.setVisibility(View.GONE);
		checkoutView = (TextView) view.findViewById(R.id.add_to_chart);
		checkoutView.setOnClickListener(this);
		deleteButton = (Button) view.findViewById(R.id.cart_delete);
		deleteButton.setOnClickListener(this);

		// Starts at zero until loadCart runs from onActivityCreated.
		totalPriceView.setText(getString(R.string.buy_product_total_price,
				0.00));
		checkoutView.setText(getString(R.string.buy_product_total_number, 0));
		deleteButton.setText(getString(R.string.cart_delete_number, 0));
		// The delete button stays inert until setEditMode(true).
		deleteButton.setClickable(false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpCart();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
		// Request code 101 with RESULT_OK reruns the full setup, which reloads the cart from the
		// database.
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				setUpCart();
			}
			break;

		default:
			break;
		}
    	
    }
    
    /**
     * 从本地数据库加载购物车信息
     * @param editMode 是否是编辑模式
     */
	final void loadCart(boolean editMode) {
		// The DAO receives the inverse of editMode. A null result keeps the current rows, but the
		// labels are still recomputed below.
		List<ProductInfo> localProducts = CartDao.getInstance(getActivity())
				.getAll(!editMode);
		if (localProducts != null) {
			products.clear();
			products.addAll(localProducts);
			cartAdapter.setReadOnly(editMode);
			cartAdapter.notifyDataSetChanged();
		}
		// Called directly because the totals depend on the reloaded check states, not only on user
		// toggles.
		adapterListener.onSelectChanged(editMode);
	}

	/**
	 * 注册购物车数量广播，并加载购物车信息
	 */
	public void setUpCart() {
		if (cartCountReceiver == null) {
			cartCountReceiver = new CartFragmentCountReceiver(this);
		}
		getActivity().registerReceiver(cartCountReceiver,
				new IntentFilter("cartCount"));
		if (products == null) {
			products = new ArrayList<ProductInfo>();
		}
		if(checkedGoods == null){
			checkedGoods = new ArrayList<GoodsInfo>();
		}
		if (cartAdapter == null) {
			// adapterListener is a field initializer, so it already exists when the adapter is
			// built here.
			cartAdapter = new CartAdapter(getActivity(),products, adapterListener);
		}
		cartListView.setAdapter(cartAdapter);
		cartListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// 判断当前点击的Item是否是给定到Adapter的item
				if (pos > 0 && pos <= products.size()) {
					Intent intent = new Intent(getActivity(),
							ProductDetailActivity.class);
					intent.putExtra("productId", products.get(pos - 1).getId());
					startActivity(intent);
				}
			}
		});
		cartListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				List<ProductInfo> selectedProducts = new ArrayList<ProductInfo>();
				if (pos > 0 && pos <= products.size()) {
					selectedProducts.add(products.get(pos - 1));
					// Passes the current editMode field, so after a delete the list is reloaded in
					// the same mode.
					confirmDelete(selectedProducts, editMode);
				}
				return true;
			}
		});
		loadCart(false);
	}

	/**
	 * 购物车内容变化回调
	 */
	private CartChangeListener adapterListener = new CartChangeListener() {

		@Override
		public void onSelectChanged(boolean editMode) {
			// Edit mode sums only the checked quantities. Normal mode sums price times quantity as
			// well; for example, checked items 12.5×2 and 3.0×1 give a total of 28.0 and a count
			// of 3.
			if (editMode) {
				// 更新购物车中编辑状态的选中数量
				int cartProductNumber = 0;
				if (products != null && products.size() > 0) {
					for (ProductInfo p : products) {
						cartProductNumber += p.isChecked() ? p.getBuyNumber()
								: 0;
					}
				}
				deleteButton.setText(getString(R.string.cart_delete_number,
						cartProductNumber));
			} else {
				// 更新购物车中总价和数量
				double cartTotalPrice = 0.00;
				int cartProductNumber = 0;
				if (products != null && products.size() > 0) {
					for (ProductInfo p : products) {
						if (p.isChecked()) {
							cartTotalPrice += p.getPrice() * p.getBuyNumber();
							cartProductNumber += p.getBuyNumber();
						}
					}
				}
				totalPriceView.setText(getString(
						R.string.buy_product_total_price, cartTotalPrice));
				checkoutView.setText(getString(
						R.string.buy_product_total_number, cartProductNumber));
			}
		}

	};
	
	/**
	 * Defaults to normal mode; setEditMode updates it and the long-click handler reads it.
	 */
	boolean editMode = false;
	
	/**
	 * 切换列表编辑模式
	 * 
	 * @param editMode
	 *            是否是编辑模式
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// The advisory view is hidden in both modes; the two branches swap the checkout pair with
		// the delete button.
		if (editMode) {
			checkoutView.setVisibility(View.GONE);
			totalPriceView.setVisibility(View.GONE);
			advisoryView.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setClickable(true);
		} else {
			checkoutView.setVisibility(View.VISIBLE);
			totalPriceView.setVisibility(View.VISIBLE);
			advisoryView.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			deleteButton.setClickable(false);
		}
		loadCart(editMode);
	}
	
	/**
	 * 提交订单和删除按钮响应事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_to_chart:
			// A user who is not logged in is sent to login without collecting anything.
			if (!Flags.isLogin) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				collectCheckedGoods();
				// No checked items shows a dialog and stops before the order screen opens.
				if (checkedGoods.size() == 0) {
					AlertDialogs.showDialog(getActivity(), "", "", "", null);
					return;
				}
				Intent intent = new Intent(getActivity(),
						OrderConfirmActivity.class);
				intent.putExtra("sourceType", "cert");
				intent.putParcelableArrayListExtra("goodslist", checkedGoods);
				startActivity(intent);
			}
			break;
		case R.id.cart_delete:
			List<ProductInfo> selectedProducts = new ArrayList<ProductInfo>();
			// Deletes go through the confirmation dialog in edit mode; an empty cart does nothing,
			// while zero checked items still shows the dialog with a count of 0.
			if (products != null && products.size() > 0) {
				for (ProductInfo p : products) {
					if (p.isChecked()) {
						selectedProducts.add(p);
					}
				}
				confirmDelete(selectedProducts, true);
			}
			break;
		default:
			break;
		}

	}
	/**
	 * 把购物车中选中的商品放到checkedGoods中
	 */
	private void collectCheckedGoods(){
		checkedGoods.clear();
		GoodsInfo goodsinfo;
		for(ProductInfo p : products){
			if(p.isChecked()){
				goodsinfo = new GoodsInfo();
				goodsinfo.setGoodsId(p.getId());
				goodsinfo.setPreviewUrl(p.getAssetUrl());
				goodsinfo.setGoodsName(p.getName());
				goodsinfo.setGoodsPrice(p.getPrice());
				goodsinfo.setQuantity(p.getBuyNumber());
				// The subtotal is price times quantity, matching the total shown in normal mode.
				goodsinfo.setSubtotal(p.getPrice()*p.getBuyNumber());
				checkedGoods.add(goodsinfo);
			}
		}
	}
	
	final void confirmDelete(final List<ProductInfo> selectedProducts,
			final boolean editMode) {
		AlertDialogs.showTwoButtonDialog(
				getActivity(),
				getString(R.string.confirm_to_delete_title),
				getString(R.string.confirm_delete_cart_message,
						selectedProducts.size()),
				getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						CartDao cartDao = CartDao.getInstance(getActivity());
						// The list is reloaded only when the DAO reports at least one removed row.
						int selectedCount = cartDao.removeAll(selectedProducts);
						if (selectedCount > 0) {
							if (editMode) {
								setEditMode(editMode);
							} else {
								setEditMode(editMode);
							}
						}
					}
				}, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cartCountReceiver != null) {
			// Unregistered here because setUpCart registers it against the activity.
			getActivity().unregisterReceiver(cartCountReceiver);
		}
	}
	
	
}
