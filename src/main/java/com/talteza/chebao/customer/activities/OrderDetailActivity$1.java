package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.talteza.chebao.customer.model.GoodsInfo;

/**
 * Opens the product detail for the tapped goods item. The position indexes the current order's
 * goods list, which the adapter was built from.
 */
class OrderDetailActivity$1
    implements OnItemClickListener
{

    final OrderDetailActivity activity;

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("productId", ((GoodsInfo)activity.orderInfo.getGoods().get(i)).getGoodsId());
        activity.startActivity(intent);
    }

    OrderDetailActivity$1( final OrderDetailActivity activity)
    {
    	this.activity = activity;
    }
}
