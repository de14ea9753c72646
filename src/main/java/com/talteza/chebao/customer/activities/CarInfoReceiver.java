/*
 * Reloads the cars of the garage activity it holds when a broadcast with the action
 * "updateMineCarInfo" arrives.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talteza.chebao.customer.util.LogUtil;

class CarInfoReceiver extends BroadcastReceiver
{
	final MineGarageActivity activity;

	CarInfoReceiver(MineGarageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1)
	{
		try
		{
			String action = arg1.getAction();
			// Any exception, including one from a null action, is logged under the activity's tag.
			if (action.equals("updateMineCarInfo"))
			{
				activity.loadCars();
			}
		} catch (Exception e)
		{
			LogUtil.logErrorMessage(activity.tag, e.getMessage(), "");
		}

	}

}
