package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * Handles a failed add request. Progress is dismissed and the failure toast shown for every
 * error, a timeout or no connection too; the log appears only when the error carries response
 * bytes.
 */
class AddCarActivity$9 implements Response.ErrorListener{
    final AddCarActivity activity;

    AddCarActivity$9(AddCarActivity addCarActivity){
        activity = addCarActivity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError){
        activity.dismissProgress();
        // The escape-string argument fills doing_operation_fail, and 0 is the
        // Toast.LENGTH_SHORT duration.
        CommonUtils2.showToast(activity, activity.getString(R.string.doing_operation_fail, new Object[] {
            "\u4fdd\u5b58"
        }), 0);
        if(volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data != null){
            String tag = AddCarActivity.TAG;
            StringBuilder stringBuilder = (new StringBuilder()).append("error:");
            String body;
            if(volleyError.networkResponse.data == null) body = "null";
            else body = new String(volleyError.networkResponse.data);
            LogUtil.logErrorMessage(tag, stringBuilder.append(body).toString(), "");
        }
    }
}
