package com.talteza.chebao.customer.activities;

import android.view.View;

/**
 * The delete button passes the currently loaded order to the confirmation dialog.
 */
class OrderDetailActivity$14
    implements android.view.View.OnClickListener
{

    final OrderDetailActivity activity;

    public void onClick(View view)
    {
        OrderDetailActivity.confirmDeleteFor(activity, activity.orderInfo);
    }

    OrderDetailActivity$14( OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
