package com.talteza.chebao.customer.activities;

import android.content.Intent;

import com.android.volley.Response;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * The cancel succeeded. The screen logs the elapsed time, shows a toast, reloads the order so the
 * buttons match the new status, and broadcasts "updateOrderInfo" so other screens refresh.
 */
class OrderDetailActivity$8
    implements Response.Listener<String>
{

    final OrderDetailActivity activity;
    final long startTime;

    @Override
    public void onResponse(String response)
    {
        activity.dismissProgress();
        if (response != null)
        {
             LogUtil.logInfo(activity.logTag, (new StringBuilder()).append("response: ").append(response.toString()).toString(), "");
            long endTime = System.currentTimeMillis();
            LogUtil.logErrorMessage(activity.logTag, (new StringBuilder()).append("time:").append(endTime - startTime).toString(), "");
            CommonUtils2.showToast(activity, activity.getResources().getString(R.string.doing_operation_success, new Object[] {
                "\u53D6\u6D88\u8BA2\u5355"
            }), 0);
            activity.loadOrder();
            Intent intent = new Intent("updateOrderInfo");
			activity.sendBroadcast(intent);
        }
    }

    OrderDetailActivity$8(final OrderDetailActivity activity,final long l)
    {
        this.activity = activity;
        startTime = l;
    }
}
