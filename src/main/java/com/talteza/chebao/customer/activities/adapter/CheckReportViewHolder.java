/*
 * Caches the five text views of one check report row; it is kept in the row's tag.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

/**
 * 检测报告ViewHolder.
 */
class CheckReportViewHolder {
    public TextView nameView;
    public TextView levelView;
    public TextView descView;
    public TextView dateView;
    public TextView reporterView;
}
