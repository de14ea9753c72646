package com.talteza.chebao.customer.activities;

import android.view.View;

/**
 * The reject info button requests reject info for the intent's orderId.
 */
class OrderDetailActivity$15
    implements android.view.View.OnClickListener
{

    final OrderDetailActivity activity;

    public void onClick(View view)
    {
        OrderDetailActivity.loadRejectInfoFor(activity, activity.orderId);
    }

    OrderDetailActivity$15( OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
