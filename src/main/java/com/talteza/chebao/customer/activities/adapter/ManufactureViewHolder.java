/*
 * Holds the name text view of one parts brand row.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

/**
 * 配件厂商ViewHolder.
 */
class ManufactureViewHolder {
    public TextView nameView;
}
