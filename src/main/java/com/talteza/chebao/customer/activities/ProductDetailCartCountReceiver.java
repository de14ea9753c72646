/*
 * Copies the "cartCount" extra of a broadcast onto the product detail activity's cart badge view:
 * shown with the number when above 0, hidden otherwise.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 接收用户自选购物车里商品个数的接收器
 */
class ProductDetailCartCountReceiver extends BroadcastReceiver
{
	final ProductDetailActivity activity;

	ProductDetailCartCountReceiver(ProductDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1)
	{
		try
		{
			// A missing extra reads as 0 and hides the badge; a broadcast with no extras throws
			// and the empty catch drops it.
			int count = arg1.getExtras().getInt("cartCount", 0);
			if (count > 0)
			{
				activity.cartCountView.setVisibility(View.VISIBLE);
				activity.cartCountView.setText(String.valueOf(count));
			} else
			{
				activity.cartCountView.setVisibility(View.GONE);
			}
		} catch (Exception e)
		{
		}
	}
}
