/*
 * Caches the city name view of one grid cell, with its CityItemAdapter.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

class CityItemHolder {
    public TextView cityNameView;
    
    final CityItemAdapter outerAdapter;

    CityItemHolder(CityItemAdapter outer) {
        this.outerAdapter = outer;
    }
}
