/*
 * Handles a successful brand-list request. It dismisses the progress dialog, logs the body, and
 * logs the milliseconds elapsed since requestStartTime. It then parses the body as a CarBrand
 * list. A non-empty result replaces the fragment's carBrands contents in place and refreshes the
 * adapter if there is one. A null or empty result changes nothing, and a parse exception shows the
 * raw body in a short toast.
 */
package com.talteza.chebao.customer.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.talteza.chebao.customer.model.CarBrand;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.List;

class CarBrandResponseListener implements Response.Listener<String> {
	
	final CarBrandFragment fragment;
	
	final long requestStartTime;
	
	CarBrandResponseListener(CarBrandFragment carbrandfragment, long l) {
        super();
        fragment = carbrandfragment;
        requestStartTime = l;
    }

	public void onResponse(String s) {
		fragment.progressDialog.dismiss();
		LogUtil.logInfo(fragment.logTag, "response: " + s.toString(), "");
		long l = System.currentTimeMillis();
        LogUtil.logErrorMessage(fragment.logTag, "time:" + (l - requestStartTime), "");
        try {
        	 List<CarBrand> models = JsonUtils.fromJsonList(s, CarBrand.class);
        	 if(models != null && models.size() != 0) {
        		fragment.carBrands.clear();
        		fragment.carBrands.addAll(models);
        	 	if (fragment.brandAdapter != null) 
        	 		fragment.brandAdapter.notifyDataSetChanged();
        	 }
		} catch (Exception e) {
			Toast.makeText(fragment.getActivity(), s, Toast.LENGTH_SHORT).show();
		}
       
    }
}
