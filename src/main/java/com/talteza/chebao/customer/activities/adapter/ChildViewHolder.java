/*
 * Holds the single text view of a check result child row.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

/**
 * 检测子项ViewHolder.
 */
class ChildViewHolder {
    public TextView nameView;
}
