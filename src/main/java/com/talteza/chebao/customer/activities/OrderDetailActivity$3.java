package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * The loading dialog is dismissed on every error. The body is logged only when the server returned
 * data. Timeouts and connection failures stay silent.
 */
class OrderDetailActivity$3
    implements Response.ErrorListener
{

    final OrderDetailActivity activity;

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        activity.dismissProgress();
        if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
            LogUtil.logErrorMessage(activity.logTag, (new StringBuilder()).append("error:").append(new String(volleyerror.networkResponse.data)).toString(), "");
    }

    OrderDetailActivity$3( OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
