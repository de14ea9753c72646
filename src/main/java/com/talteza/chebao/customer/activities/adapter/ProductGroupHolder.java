/*
 * Holds the title and expand arrow of one ProductDetailAdapter section header, built fresh for
 * each header view.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProductGroupHolder {
	
	public TextView title;
	public ImageView arrow;
	final ProductDetailAdapter adapter;

	ProductGroupHolder(ProductDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
