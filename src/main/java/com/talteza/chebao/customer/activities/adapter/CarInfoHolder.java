package com.talteza.chebao.customer.activities.adapter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Caches the views of one car row; it holds the AddressListAdapter that created it.
 */
class CarInfoHolder {
    public TextView nameView;
    public TextView plateView;
    public TextView frameView;
    public ImageButton editButton;
    public ImageButton deleteButton;
    public CheckBox checkBox;
    
    final AddressListAdapter outerAdapter;

    CarInfoHolder(AddressListAdapter outer) {
        this.outerAdapter = outer;
    }
}
