package com.talteza.chebao.customer.activities.adapter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Caches the views of one address row; it holds the AddressListAdapter that created it.
 */
class AddressHolder {
    public TextView nameView;
    public TextView phoneView;
    public TextView addressView;
    public ImageButton editButton;
    public ImageButton deleteButton;
    public CheckBox checkBox;
    
    final AddressListAdapter outerAdapter;

    AddressHolder(AddressListAdapter outer) {
        this.outerAdapter = outer;
    }
}
