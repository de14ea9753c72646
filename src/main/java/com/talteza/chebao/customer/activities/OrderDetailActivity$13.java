package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.view.View;

/**
 * Pay now opens OrderConfirmActivity with source "order". It passes the intent's orderId, not the
 * loaded order's id.
 */
class OrderDetailActivity$13
    implements android.view.View.OnClickListener
{

    final OrderDetailActivity activity;

    public void onClick(View view)
    {
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("sourceType", "order");
        intent.putExtra("orderId", activity.orderId);
        activity.startActivity(intent);
    }

    OrderDetailActivity$13(OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
