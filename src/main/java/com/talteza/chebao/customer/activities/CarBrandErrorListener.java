/*
 * Handles a failed brand-list request: it always dismisses the fragment's progress dialog, and it
 * logs the error response body as text under the fragment's log tag only when a body exists.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.customer.util.LogUtil;

class CarBrandErrorListener implements Response.ErrorListener {
	final CarBrandFragment fragment;
	
	CarBrandErrorListener(CarBrandFragment carbrandfragment) {
        super();
        fragment = carbrandfragment;
    }
	
	public void onErrorResponse(VolleyError volleyerror) {
		fragment.progressDialog.dismiss();
		if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
            LogUtil.logErrorMessage(fragment.logTag, "error:" + new String(volleyerror.networkResponse.data), "");
    }
}
