package com.talteza.chebao.customer.activities.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one cart product row; kept as the row's tag.
 */
class CartItemHolder {
	public ImageView iconView;
	public TextView nameView;
	public TextView descView;
	public TextView buyNumberView;
	public ImageView decreaseView;
	public ImageView increaseView;
	public TextView totalPriceView;
	public CheckBox selectBox;

	final CartAdapter outerAdapter;

	CartItemHolder(CartAdapter outer) {
		this.outerAdapter = outer;
	}
}
