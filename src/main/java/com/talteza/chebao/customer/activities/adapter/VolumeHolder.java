/*
 * Caches the icon, name and arrow views of one volume group row, with its CarVolumeAdapter.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class VolumeHolder{
    public ImageView iconView;
    public TextView nameView;
    public ImageView arrowView;
    
    final CarVolumeAdapter outerAdapter;

    VolumeHolder(CarVolumeAdapter outer) {
        this.outerAdapter = outer;
    }
}
