/*
 * Restarts the order fragment's list from the beginning when a broadcast with the action
 * "updateOrderInfo" arrives.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talteza.chebao.customer.util.LogUtil;

/**
 * 接收更新订单信息的广播
 */
class OrderUpdateReceiver extends BroadcastReceiver
{
	final OrderFragment fragment;

	OrderUpdateReceiver(OrderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1)
	{
		try
		{
			String action = arg1.getAction();
			if (action.equals("updateOrderInfo"))
			{
				// The rows are cleared and the adapter notified before reloading so old orders
				// leave the screen at once, and startIndex goes back to 0 so loadOrders begins
				// from the first page.
				fragment.orders.clear();
				fragment.adapter.notifyDataSetChanged();
				fragment.startIndex = 0;
				fragment.loadOrders();
			} 
		} catch (Exception e)
		{
			LogUtil.logErrorMessage(fragment.TAG, e.getMessage(), "");
		}

	}
 
}
