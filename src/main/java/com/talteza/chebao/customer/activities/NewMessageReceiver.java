/*
 * Stops the ordered broadcast it receives from reaching lower-priority receivers, then refreshes
 * the unread badge of the product detail activity it holds.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 截获广播并终止其继续传递，然后刷新界面
 */
class NewMessageReceiver extends BroadcastReceiver
{
	final ProductDetailActivity activity;

	NewMessageReceiver(ProductDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1)
	{
		abortBroadcast();
		activity.updateUnreadBadge();
	}
}
