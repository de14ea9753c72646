package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.easemob.chat.domain.VideoEntity;
import com.talteza.chebao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频
 * Despite its name a Fragment, hosted by ImageGridActivity: the device's videos from MediaStore in
 * a VideoGridAdapter grid. Cell 0 records a new video with VideoRecordActivity. The chosen or
 * recorded video goes back to ImageGridActivity's caller as "path", with its length in ms as "dur".
 */
public class VideoChooserActivity extends Fragment implements AdapterView.OnItemClickListener {

	private static final int REQUEST_CODE_RECORD = 100;

	List<VideoEntity> videos = new ArrayList<VideoEntity>();
	ThumbnailLoader imageLoader = new ThumbnailLoader();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadVideos();
		GridView gridView = (GridView) inflater.inflate(R.layout.fragment_video_chooser, container, false);
		VideoGridAdapter adapter = new VideoGridAdapter(this, getActivity());
		// Three square cells a row.
		adapter.setImageHeight(getResources().getDisplayMetrics().widthPixels / 3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return gridView;
	}

	private void loadVideos() {
		videos.clear();
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			VideoEntity video = new VideoEntity();
			video.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			video.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			video.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
			videos.add(video);
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			startActivityForResult(new Intent(getActivity(), VideoRecordActivity.class), REQUEST_CODE_RECORD);
		} else {
			VideoEntity video = videos.get(position - 1);
			returnVideo(video.filePath, video.duration);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_RECORD && resultCode == Activity.RESULT_OK)
			returnVideo(data.getStringExtra("path"), data.getIntExtra("dur", 0));
	}

	private void returnVideo(String path, int duration) {
		getActivity().setResult(Activity.RESULT_OK,
				new Intent().putExtra("path", path).putExtra("dur", duration));
		getActivity().finish();
	}

	/**
	 * Loads video thumbnails off the main thread, cut to the cell size. A recycled cell shows only
	 * the thumbnail of the last path asked for it.
	 */
	static class ThumbnailLoader {
		private int imageSize;

		void setImageSize(int size) {
			imageSize = size;
		}

		void loadImage(final String path, final ImageView imageView) {
			imageView.setTag(path);
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
					if (bitmap == null || imageSize <= 0)
						return bitmap;
					return ThumbnailUtils.extractThumbnail(bitmap, imageSize, imageSize);
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					if (bitmap != null && path.equals(imageView.getTag()))
						imageView.setImageBitmap(bitmap);
				}
			}.execute();
		}
	}
}
