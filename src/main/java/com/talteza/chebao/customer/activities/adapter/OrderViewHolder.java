package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

import com.talteza.chebao.customer.view.MyGridView;

/**
 * Caches the views of one order row; kept as the row's tag.
 */
class OrderViewHolder {
    public TextView orderTime;
    public TextView orderStatus;
    public TextView productRest;
    public TextView totalPrice;
    public TextView orderCancel;
    public TextView orderPayNow;
    public TextView orderDelete;
    public TextView orderExit;
    public MyGridView productList;  // 订单商品

    final OrderAdapter outerAdapter;

    OrderViewHolder(OrderAdapter outer) {
        this.outerAdapter = outer;
    }
}
