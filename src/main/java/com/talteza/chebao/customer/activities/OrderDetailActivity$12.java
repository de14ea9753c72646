package com.talteza.chebao.customer.activities;

import android.view.View;

/**
 * The cancel button passes the currently loaded order to the confirmation dialog.
 */
class OrderDetailActivity$12
    implements android.view.View.OnClickListener
{

    final OrderDetailActivity activity;

    public void onClick(View view)
    {
        OrderDetailActivity.confirmCancelFor(activity, activity.orderInfo);
    }

    OrderDetailActivity$12( OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
