/*
 * Handles a failed cars request: it closes the progress dialog, and when the error carries a
 * server response body it logs that body as text. The car list keeps its current contents.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.customer.util.LogUtil;

class MineGarageActivity$2
    implements Response.ErrorListener
{

    MineGarageActivity$2(MineGarageActivity minegarageactivity)
    {
        activity = minegarageactivity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        activity.dismissProgress();
        // Each link is checked because errors without a server reply, such as timeouts, have no
        // networkResponse.
        if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
            LogUtil.logErrorMessage(activity.tag, (new StringBuilder()).append("error:").append(new String(volleyerror.networkResponse.data)).toString(), "");
    }

    final MineGarageActivity activity;
}
