package com.talteza.chebao.customer.activities;

import android.content.DialogInterface;

import com.talteza.chebao.customer.model.OrderInfo;

/**
 * The OK action of the delete dialog. It deletes by the id of the captured order.
 */
class OrderDetailActivity$6
    implements android.content.DialogInterface.OnClickListener
{

    final OrderDetailActivity activity;
    final OrderInfo orderInfo;

    OrderDetailActivity$6( OrderDetailActivity activity,  OrderInfo info)
    {
    	this.activity = activity;
    	orderInfo = info;
    }

public void onClick(DialogInterface dialoginterface, int i)
{
    OrderDetailActivity.deleteOrderFor(activity, orderInfo.getId());
}
}
