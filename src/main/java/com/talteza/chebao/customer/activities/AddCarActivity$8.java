package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * Handles a successful add request. It always dismisses the progress; a null response keeps the
 * screen open, while any other response is logged and timed.
 */
class AddCarActivity$8 implements Response.Listener<String>{
    final AddCarActivity activity;
    final long startTime;

    AddCarActivity$8(AddCarActivity addCarActivity,long time){
        activity = addCarActivity;
        startTime = time;
    }

    @Override
    public void onResponse(String response){
        activity.dismissProgress();
        if(response != null){
            LogUtil.logInfo(AddCarActivity.TAG, (new StringBuilder()).append("response: ").append(response.toString()).toString(), "");
            long now = System.currentTimeMillis();
            LogUtil.logErrorMessage(AddCarActivity.TAG, (new StringBuilder()).append("time:").append(now - startTime).toString(), "");
            // -1 is Activity.RESULT_OK, telling the caller the car was added, unlike the edit
            // path, which broadcasts instead.
            activity.setResult(-1);
            activity.finish();
        }
    }
}
