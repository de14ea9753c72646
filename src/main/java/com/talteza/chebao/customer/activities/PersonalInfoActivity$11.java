/*
 * Handles a failed profile save by dismissing the progress dialog. Only when the error carries a
 * response body does it log the body with the status code and toast the "message" field from that
 * body's JSON; otherwise the user sees nothing more.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

class PersonalInfoActivity$11
    implements ErrorListener
{
    final PersonalInfoActivity  activity;

    PersonalInfoActivity$11(PersonalInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        activity.dismissProgress();
        if(error != null && error.networkResponse != null && error.networkResponse.data != null)
        {
            LogUtil.logErrorMessage(activity.TAG, "error: %1$s \n statuscode : %2$d", new String(error.networkResponse.data), error.networkResponse.statusCode);
            CommonUtils2.showToast(activity, JsonUtils.getJsonString(new String(error.networkResponse.data),"message"), 0);
        }
    }
}
