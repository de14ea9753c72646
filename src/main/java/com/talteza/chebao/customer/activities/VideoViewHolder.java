/*
 * Holds one grid cell's four child views so getView can reuse them from the view's tag instead of
 * looking them up again.
 */
package com.talteza.chebao.customer.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.widget.RecyclingImageView;

class VideoViewHolder {
	ImageView videoIcon;
	RecyclingImageView thumbnail;
	TextView lengthText;
	TextView sizeText;
	final VideoGridAdapter adapter;

	VideoViewHolder(VideoGridAdapter adapter) {
		this.adapter = adapter;
	}
}
