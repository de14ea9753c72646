/*
 * Holds the product header's view references so the adapter can fill them without repeated
 * lookups. It also keeps the ProductDetailAdapter that created it.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteza.chebao.customer.entity.PagerGalleryView;

/**
 * Views of the product detail header: image gallery, name, prices, stock and the quantity picker.
 */
class ProductHeaderHolder {
	public PagerGalleryView adGallery;
	public LinearLayout indicatorLayout;
	public TextView galleryText;
	public TextView productName;
	public TextView productDesc;
	public TextView productPrice;
	public TextView originalPrice;
	public TextView sellNumber;
	public TextView restNumber;
	public TextView buyNumber;
	public ImageView decreaseButton;
	public ImageView increaseButton;

	/**
	 * This is fixed at construction, so a holder stays tied to one adapter.
	 */
	final ProductDetailAdapter outerAdapter;

	ProductHeaderHolder(ProductDetailAdapter outer) {
		this.outerAdapter = outer;
	}
}
