package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * The delete failed. As with cancel, the fail toast and log need a server response body. Otherwise
 * only the loading dialog closes.
 */
class OrderDetailActivity$11
    implements Response.ErrorListener
{

    final OrderDetailActivity activity;

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        activity.dismissProgress();
        if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
        {
            CommonUtils2.showToast(activity, activity.getResources().getString(R.string.doing_operation_fail, new Object[] {
                "\u5220\u9664\u8BA2\u5355"
            }), 0);
            LogUtil.logErrorMessage(activity.logTag, (new StringBuilder()).append("error:").append(volleyerror.networkResponse.data == null ? "null" : new String(volleyerror.networkResponse.data)).toString(), "");
        }
    }

    OrderDetailActivity$11(final OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
