/*
 * Caches the name view and arrow of one model-year row, with the CarVolumeAdapter that built it.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 年款车型holder
 */
class ModelYearHolder {
    public TextView nameView;
    public ImageView arrowView;
    
    final CarVolumeAdapter outerAdapter;

    ModelYearHolder(CarVolumeAdapter outer) {
        this.outerAdapter = outer;
    }
}
