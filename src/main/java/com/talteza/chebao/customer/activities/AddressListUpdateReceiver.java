/*
 * Reloads the address list of the activity it was built with when a broadcast with the action
 * "updateAddressReceiverInfo" arrives.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talteza.chebao.customer.util.LogUtil;

class AddressListUpdateReceiver extends BroadcastReceiver
{
	final AddressListActivity activity;

	AddressListUpdateReceiver(AddressListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1)
	{
		try
		{
			String action = arg1.getAction();
			// A broadcast with no action throws here; the catch logs the message under the
			// activity's log tag instead.
			if (action.equals("updateAddressReceiverInfo"))
			{
				activity.reloadAddresses();
			}
		} catch (Exception e)
		{
			LogUtil.logErrorMessage(activity.logTag, e.getMessage(), "");
		}

	}

}
