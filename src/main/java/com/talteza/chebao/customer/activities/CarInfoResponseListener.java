/*
 * Handles the saved-cars response. A null body is ignored. Otherwise it logs the text and the
 * milliseconds elapsed since the request began, then parses the text as a CarInfo list.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.List;

class CarInfoResponseListener implements Response.Listener<String> {
	final CarBrandFragment fragment;
	
	final long requestStartTime;
	
	CarInfoResponseListener(CarBrandFragment carbrandfragment, long l) {
        super();
        fragment = carbrandfragment;
        requestStartTime = l;
    }

	public void onResponse(String s)
    {
        if (s != null)
        {
        	LogUtil.logInfo(fragment.logTag, "response: " + s.toString(), "");
            long l = System.currentTimeMillis();
            LogUtil.logErrorMessage(fragment.logTag, "time:" + (l - requestStartTime), "");
            List list = JsonUtils.fromJsonList(s, CarInfo.class);
            if (list != null && list.size() > 0)
            {
            	// Refilling in place keeps the list shared with the adapter. A non-empty result
            	// also makes getCarInfoCount non-zero, which shifts every brand group down by the
            	// car count plus two.
            	fragment.carInfos.clear();
            	fragment.carInfos.addAll(list);
                if (fragment.brandAdapter != null)
                {
                	fragment.brandAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
