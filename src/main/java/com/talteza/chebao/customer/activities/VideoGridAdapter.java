/*
 * Feeds a grid from VideoChooserActivity.videos, with one extra camera cell at position 0, so grid
 * position p shows video p - 1. Cells are recycled through a VideoViewHolder kept in each view's
 * tag. Thumbnails load through the activity's imageLoader at the height given to setImageHeight.
 */
package com.talteza.chebao.customer.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.domain.VideoEntity;
import com.easemob.chat.widget.RecyclingImageView;
import com.easemob.util.DateUtils;
import com.easemob.util.TextFormater;
import com.talteza.chebao.R;

/**
 * Video grid adapter; the first cell is the camera entry.
 */
class VideoGridAdapter extends BaseAdapter {

	final VideoChooserActivity activity;
	/**
	 * Holds the current thumbnail height, which is 0 until setImageHeight is called; until then,
	 * layoutParams is match-parent both ways.
	 */
	private int imageHeight = 0;
	private final Context context;
	private RelativeLayout.LayoutParams layoutParams;

	public VideoGridAdapter(VideoChooserActivity activity, Context context2) {
		this.activity = activity;
		context = context2;
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setImageHeight(int height) {
		// Only a changed height rebuilds the shared layout params, resizes the loader and rebinds
		// every cell. Passing the same height again does nothing.
		if (height != imageHeight) {
			imageHeight = height;
			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, imageHeight);
			activity.imageLoader.setImageSize(height);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// This is one more than the video count because of the camera cell, so an empty list still
		// gives one cell.
		return activity.videos.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// For example, position 3 returns videos.get(2), while position 0 has no video and returns
		// null.
		return position == 0 ? null : activity.videos.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder = null;
		if (convertView == null) {
			holder = new VideoViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_griditem, parent, false);
			holder.thumbnail = (RecyclingImageView) convertView
					.findViewById(R.id.imageView);
			holder.videoIcon = (ImageView) convertView
					.findViewById(R.id.video_icon);
			holder.lengthText = (TextView) convertView
					.findViewById(R.id.chatting_length_iv);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.chatting_size_iv);

			holder.thumbnail.setScaleType(ScaleType.CENTER_CROP);
			// Every thumbnail shares this one layoutParams object, which is replaced whenever the
			// height changes.
			holder.thumbnail.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}

		// A recycled cell whose thumbnail still has an older height gets the current params.
		if (holder.thumbnail.getLayoutParams().height != imageHeight) {
			holder.thumbnail.setLayoutParams(layoutParams);
		}
		String size = activity.getResources().getString(
				R.string.Video_footage);
		// Visibility is set in both branches because a recycled view may have been either a camera
		// cell or a video cell.
		if (position == 0) {
			holder.videoIcon.setVisibility(View.GONE);
			holder.lengthText.setVisibility(View.GONE);
			holder.sizeText.setText(size);
			holder.thumbnail
					.setImageResource(R.drawable.actionbar_camera_icon);
		} else {
			holder.videoIcon.setVisibility(View.VISIBLE);
			final VideoEntity video = activity.videos.get(position - 1);
			holder.lengthText.setVisibility(View.VISIBLE);
			holder.lengthText
					.setText(DateUtils.toTime(video.duration));
			holder.sizeText.setText(TextFormater.getDataSize(video.size));
			// The placeholder is set first so a recycled cell does not keep the previous video's
			// frame until loadImage sets this one.
			holder.thumbnail.setImageResource(R.drawable.empty_photo);
			activity.imageLoader.loadImage(video.filePath, holder.thumbnail);
		}
		return convertView;
	}

}
