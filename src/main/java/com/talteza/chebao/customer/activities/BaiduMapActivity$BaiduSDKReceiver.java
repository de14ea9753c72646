package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talteza.chebao.R;

/**
 * Shows a short toast for the two SDK error actions registered by BaiduMapActivity. Any other
 * action is ignored.
 */
public class BaiduMapActivity$BaiduSDKReceiver extends BroadcastReceiver
{
  final BaiduMapActivity activity;

  public BaiduMapActivity$BaiduSDKReceiver(BaiduMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    String networkError = this.activity.getResources().getString(R.string.Network_error);
    if (action.equals("permission check error"))
    {
      String permissionError = this.activity.getResources().getString(R.string.please_check);
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(BaiduMapActivity.instance, permissionError, 0).show();
    }
    else if (action.equals("network error"))
    {
      Toast.makeText(BaiduMapActivity.instance, networkError, 0).show();
    }
  }
}
