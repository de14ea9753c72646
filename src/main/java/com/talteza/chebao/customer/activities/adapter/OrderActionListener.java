/*
 * Callbacks that OrderAdapter calls when a row's cancel or delete control is tapped, passing that
 * order.
 */
package com.talteza.chebao.customer.activities.adapter;

import com.talteza.chebao.customer.model.OrderInfo;

public interface OrderActionListener {
    public void onDelete(OrderInfo order);
    public void onCancel(OrderInfo order);
}
