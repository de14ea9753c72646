/*
 * Callback PagerGalleryView uses to report a click, with the image index and clicked view.
 */
package com.talteza.chebao.customer.entity;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(int currentIndex, View v);
}
