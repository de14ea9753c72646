package com.talteza.chebao.customer.entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of PagerGalleryView. With two or more images the count is practically endless and
 * positions wrap around the images, so the gallery scrolls round in both directions.
 */
class GalleryImageAdapter extends BaseAdapter {
	final PagerGalleryView gallery;

	GalleryImageAdapter(PagerGalleryView gallery) {
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		// One image view cannot stand at two positions at once, so a single image does not wrap.
		return gallery.imageViews.size() < 2 ? gallery.imageViews.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return gallery.imageViews.get(position % gallery.imageViews.size());
	}
}
