/*
 * Caches the text and link label of one ProductDetailAdapter child row.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

class ProductChildHolder {
	
	public TextView text;
	public TextView link;
	final ProductDetailAdapter adapter;

	ProductChildHolder(ProductDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
