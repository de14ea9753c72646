package com.talteza.chebao.customer.activities;

import android.content.Intent;

import com.android.volley.Response;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * The delete succeeded. After the toast and the "updateOrderInfo" broadcast, the activity finishes
 * because the order no longer exists to display.
 */
class OrderDetailActivity$10
    implements Response.Listener<String>
{

    final OrderDetailActivity activity;
    final long startTime;

    OrderDetailActivity$10(final OrderDetailActivity activity,final long l)
    {
        this.activity = activity;
        startTime = l;
    }

	@Override
	public void onResponse(String response) {


        activity.dismissProgress();
        if (response != null)
        {
        	LogUtil.logInfo(activity.logTag, (new StringBuilder()).append("response: ").append(response.toString()).toString(), "");
            long endTime = System.currentTimeMillis();
            LogUtil.logErrorMessage(activity.logTag, (new StringBuilder()).append("time:").append(endTime - startTime).toString(), "");
            CommonUtils2.showToast(activity, activity.getResources().getString(R.string.doing_operation_success, new Object[] {
                "\u5220\u9664\u8BA2\u5355"
            }), 0);
            Intent intent = new Intent("updateOrderInfo");
			activity.sendBroadcast(intent);
            activity.finish();
        }  
		
	}
}
