/*
 * Handles a successful edit request. It always dismisses the progress first; a null response
 * leaves the screen open, while any other response is logged, announced and the screen closed.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;

import com.android.volley.Response;
import com.talteza.chebao.customer.util.LogUtil;

class AddCarActivity$2 implements Response.Listener<String>{
    final AddCarActivity activity;
    final long startTime;

    AddCarActivity$2(AddCarActivity addCarActivity,long time){
        activity = addCarActivity;
        startTime = time;
    }

    @Override
    public void onResponse(String response){
        activity.dismissProgress();
        if(response != null){
            LogUtil.logInfo(AddCarActivity.TAG, (new StringBuilder()).append("response: ").append(response.toString()).toString(), "");
            long now = System.currentTimeMillis();
            // Logs elapsed milliseconds since the request began; a start of 1000 and now of 1350
            // gives "time:350".
            LogUtil.logErrorMessage(AddCarActivity.TAG, (new StringBuilder()).append("time:").append(now - startTime).toString(), "");
            //发送更新"我的爱车"页面的信息的广播
            Intent intent = new Intent("updateMineCarInfo");
            activity.sendBroadcast(intent);
            // Finishing right after the broadcast returns to the previous screen, which can
            // refresh from the update broadcast.
            activity.finish();
        }
    }
}
