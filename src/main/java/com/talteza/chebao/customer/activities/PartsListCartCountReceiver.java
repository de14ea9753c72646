/*
 * Copies the "cartCount" extra of a broadcast onto the parts list activity's cart badge: shown
 * with the number when above 0, hidden otherwise.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 接收用户自选购物车里商品个数的接收器
 */
class PartsListCartCountReceiver extends BroadcastReceiver
{
	final PartsListActivity activity;

	PartsListCartCountReceiver(PartsListActivity activity)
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
				activity.cartCountText.setVisibility(View.VISIBLE);
				activity.cartCountText.setText(String.valueOf(count));
			} else
			{
				activity.cartCountText.setVisibility(View.GONE);
			}
		} catch (Exception e)
		{
		}
	}
}
