/*
 * Caches the parent name view and city grid of one CityListAdapter row, with the adapter itself.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

import com.talteza.chebao.customer.view.MyGridView;

class CityGridHolder {
    public TextView provinceView;
    public MyGridView cityGrid;  // 自定义GridView

    final CityListAdapter outerAdapter;

    CityGridHolder(CityListAdapter outer) {
        this.outerAdapter = outer;
    }
}
