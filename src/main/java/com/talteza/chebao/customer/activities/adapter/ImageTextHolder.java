/*
 * Caches one row's image, arrow and three text views for the ProductAdapter that builds it.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
	ImageView image;
	ImageView arrow;
	TextView title;
	TextView subtitle;
	TextView detail;
	final ProductAdapter adapter;

	ImageTextHolder(ProductAdapter adapter) {
		this.adapter = adapter;
	}
}
