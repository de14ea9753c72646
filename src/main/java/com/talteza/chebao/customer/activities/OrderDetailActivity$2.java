package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.talteza.chebao.customer.activities.adapter.ProductAdapter;
import com.talteza.chebao.customer.model.OrderInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * Handles the loaded order. Null or empty bodies are ignored after the loading dialog closes. A
 * parse or bind exception only logs the raw body, which keeps the previous display.
 */
class OrderDetailActivity$2
    implements Response.Listener<String>
{

    final OrderDetailActivity activity;

    @Override
    public void onResponse(String s)
    {
        activity.dismissProgress();
        if (s != null)
        {
            if (!"".equals(s))
            {
                try
                {
                	LogUtil.logInfo(activity.logTag, "order response :" + s, "");
                    activity.orderInfo = (OrderInfo)JsonUtils.fromJson(s, OrderInfo.class);
                    OrderDetailActivity.bindOrderFor(activity, activity.orderInfo);
                    // The adapter is rebuilt because the order object was replaced, and the old
                    // adapter still holds the old goods list.
                    activity.goodsAdapter = new ProductAdapter(activity, activity.orderInfo.getGoods(), true);
                    activity.productList.setAdapter(activity.goodsAdapter);
                }
                catch(Exception e)
                {
                	LogUtil.logInfo(activity.logTag, s);
                }
            }
        }
    }

    OrderDetailActivity$2( final OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
