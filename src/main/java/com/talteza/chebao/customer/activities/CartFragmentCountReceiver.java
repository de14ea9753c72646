package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talteza.chebao.customer.model.ProductInfo;

/**
 * 购物车个数变化时刷新CartFragment。The list is reloaded only when the broadcast count differs
 * from the quantities it shows, so the fragment's own +/- keep the rows' selection.
 */
class CartFragmentCountReceiver extends BroadcastReceiver
{
	final CartFragment fragment;

	CartFragmentCountReceiver(CartFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int shown = 0;
		if (fragment.products != null)
		{
			for (ProductInfo p : fragment.products)
			{
				shown += p.getBuyNumber();
			}
		}
		if (intent.getIntExtra("cartCount", 0) != shown && fragment.getActivity() != null)
		{
			fragment.loadCart(fragment.editMode);
		}
	}
}
