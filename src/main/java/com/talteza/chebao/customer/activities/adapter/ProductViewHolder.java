/*
 * Caches the image, name, description, price, original price and sale quantity views of one
 * product row.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 产品Holder
 */
class ProductViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView descView;
    public TextView priceView;
    public TextView originalPriceView;
    public TextView quantityView;
}
