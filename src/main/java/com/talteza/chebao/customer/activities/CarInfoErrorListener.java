/*
 * Handles a failed saved-cars request by logging the error response body as text under the
 * fragment's log tag when a body exists; unlike the brand error listener, it leaves the progress
 * dialog untouched.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.customer.util.LogUtil;

class CarInfoErrorListener implements Response.ErrorListener {
	
	final CarBrandFragment fragment;
	
	CarInfoErrorListener(CarBrandFragment carbrandfragment) {
        super();
        fragment = carbrandfragment;
    }

	public void onErrorResponse(VolleyError volleyerror)
    {
        if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
             LogUtil.logErrorMessage(fragment.logTag, "error:" + new String(volleyerror.networkResponse.data), "");
    }
}
