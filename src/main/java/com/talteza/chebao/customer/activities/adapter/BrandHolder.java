/*
 * Holds the icon, name and arrow views of one brand group row, plus the CarBrandAdapter that built
 * it.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 品牌列表holder
 */
class BrandHolder {
    public ImageView iconView;
    public TextView nameView;
    public ImageView arrowView;
    
    final CarBrandAdapter outerAdapter;

    BrandHolder(CarBrandAdapter outer) {
        this.outerAdapter = outer;
    }
}
