/*
 * Caches the subtitle view and case grid of one directory row, with the CaseDirectoryAdapter that
 * built it.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

import com.talteza.chebao.customer.view.MyGridView;

class CaseDirectoryHolder {
    public TextView subtitleView;
    public MyGridView caseGrid;  // 自定义GridView

    final CaseDirectoryAdapter outerAdapter;

    CaseDirectoryHolder(CaseDirectoryAdapter outer) {
        this.outerAdapter = outer;
    }
}
