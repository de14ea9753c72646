package com.talteza.chebao.customer.activities;

import android.content.DialogInterface;

/**
 * The negative button of the delete dialog. It closes it without any request.
 */
class OrderDetailActivity$7
    implements android.content.DialogInterface.OnClickListener
{

    final OrderDetailActivity activity ;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    OrderDetailActivity$7(final OrderDetailActivity activity)
    {
        this.activity = activity;
    }
}
