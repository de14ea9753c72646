/*
 * Handles a failed product-list request: it closes the progress dialog and logs the error text
 * under the activity's tag, and the list keeps what it showed.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.customer.util.LogUtil;

class MaintainListActivity$3
    implements Response.ErrorListener
{

    MaintainListActivity$3(MaintainListActivity maintainlistactivity)
    {
        this.activity = maintainlistactivity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        activity.dismissProgress();
        LogUtil.logInfo(activity.tag, volleyerror.toString(), new Object[0]);
    }

    final MaintainListActivity activity;
}
