/*
 * Callback PagerGalleryView fires on each fling, with a D-pad key code and current index.
 */
package com.talteza.chebao.customer.entity;

public interface ItemSelectedListener {
	public void onItemSelected(int direction,int currentIndex);
}
