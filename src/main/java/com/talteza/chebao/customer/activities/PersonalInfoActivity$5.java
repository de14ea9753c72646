/*
 * Handles a failed portrait upload by dismissing the progress dialog and, when the error has a
 * response body, logging it with the status code. No message reaches the user, and changed stays
 * false.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.talteza.chebao.customer.util.LogUtil;

class PersonalInfoActivity$5
    implements ErrorListener
{
    final PersonalInfoActivity  activity;

    PersonalInfoActivity$5(PersonalInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        activity.dismissProgress();
        if(error != null && error.networkResponse != null && error.networkResponse.data != null)
            
            LogUtil.logErrorMessage(activity.TAG, "error: %1$s \n statuscode : %2$d", new String(error.networkResponse.data), error.networkResponse.statusCode);
    }
}
