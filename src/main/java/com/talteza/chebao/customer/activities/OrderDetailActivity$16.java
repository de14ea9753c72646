package com.talteza.chebao.customer.activities;

import android.content.Intent;

import com.android.volley.Response;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * The response body itself is passed as "serverceUrl" to the image screen, with index 5. An empty
 * or null body opens nothing.
 */
class OrderDetailActivity$16
    implements Response.Listener<String>
{

    final OrderDetailActivity activity;

    @Override
    public void onResponse(String s)
    {
        try
        {
            if(s != null && !"".equals(s)){
				LogUtil.logInfo(activity.logTag, "order response :" + s, "");
				Intent intent = new Intent(activity, ProductDetatilImageActivity.class);
				intent.putExtra("serverceUrl", s);
				intent.putExtra("index", 5);
				activity.startActivity(intent);
			}
    		}
		catch(Exception e){
            LogUtil.logInfo(activity.logTag, s);
        }
    }

    OrderDetailActivity$16( OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
