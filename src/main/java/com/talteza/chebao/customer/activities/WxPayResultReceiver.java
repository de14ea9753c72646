/*
 * Closes the order confirm screen when a broadcast reports WeChat Pay success through the
 * "wxpaysuccess" extra, and otherwise re-enables its submit button.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 处理微信支付成功与否消息的接收器
 */
class WxPayResultReceiver extends BroadcastReceiver
{
	final OrderConfirmActivity activity;

	WxPayResultReceiver(OrderConfirmActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		try {
			// A missing extra reads as false, so the submit button is enabled again.
			boolean isPaySuccess = arg1.getBooleanExtra("wxpaysuccess", false);
			if (isPaySuccess) {
				activity.finish();
			} else {
				activity.submitButton.setEnabled(true);
			}
		} catch (Exception e) {
		}
	}
}
