package com.talteza.chebao.customer.activities;

import android.content.DialogInterface;

import com.talteza.chebao.customer.model.OrderInfo;

/**
 * The OK action of the cancel dialog. It uses the order captured when the dialog was built.
 */
class OrderDetailActivity$4 implements android.content.DialogInterface.OnClickListener
{

    final OrderDetailActivity activity;
	final OrderInfo orderInfo;
    
    OrderDetailActivity$4( OrderDetailActivity activity,  OrderInfo info)
    {
    	this.activity = activity;
    	orderInfo = info;
    }

public void onClick(DialogInterface dialoginterface, int i)
{
    OrderDetailActivity.cancelOrderFor(activity, orderInfo.getId());
}
}
