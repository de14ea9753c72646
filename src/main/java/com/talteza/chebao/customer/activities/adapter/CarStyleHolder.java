/*
 * Caches the name view of one style child row, with the CarBrandAdapter that created it.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

/**
 * 车型holder
 */
class CarStyleHolder {
    public TextView nameView;
    
    final CarBrandAdapter outerAdapter;

    CarStyleHolder(CarBrandAdapter outer) {
        this.outerAdapter = outer;
    }
}
