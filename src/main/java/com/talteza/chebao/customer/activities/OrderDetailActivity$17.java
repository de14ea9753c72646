package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * Reject info errors are only logged, and only when the server sent data. No loading dialog was
 * shown for this request.
 */
class OrderDetailActivity$17
    implements Response.ErrorListener
{

    final OrderDetailActivity activity;

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
            LogUtil.logErrorMessage(activity.logTag, (new StringBuilder()).append("error:").append(new String(volleyerror.networkResponse.data)).toString(), "");
    }

    OrderDetailActivity$17( OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
