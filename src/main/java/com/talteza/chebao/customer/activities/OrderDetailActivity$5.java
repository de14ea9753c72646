package com.talteza.chebao.customer.activities;

import android.content.DialogInterface;

/**
 * The negative button of the cancel dialog. It only closes the dialog.
 */
class OrderDetailActivity$5
    implements android.content.DialogInterface.OnClickListener
{

    final OrderDetailActivity activity;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    OrderDetailActivity$5( OrderDetailActivity activity)
    {
    	this.activity =activity;
    }
}
