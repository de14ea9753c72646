/*
 * Caches a check item group row's name, deal text and expand-arrow views.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Group ViewHolder.
 */
class GroupViewHolder {
    public TextView nameView;
    public TextView dealView;
    public ImageView arrowView;
}
