/*
 * A Gallery-based image carousel. setupGallery must run first: it stores the images, builds one
 * ImageView per image, attaches a GalleryImageAdapter, centres the selection and, if enabled,
 * starts a timer that advances one image per interval. Adapter positions are reduced modulo the
 * image count. onItemSelected uses that to keep currentIndex and the indicator dots in step. A
 * touch pauses the timer and lifting the finger restarts it. A fling becomes a single left or
 * right D-pad key press.
 */
package com.talteza.chebao.customer.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PagerGalleryView extends Gallery implements View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private Context context;

	List<ImageView> imageViews;

	private String[] imageUrls;
	private int[] imageResIds;

	private int interval;

	/**
	 * currentIndex is the image index (position modulo count). lastIndex is the dot currently
	 * drawn as selected.
	 */
	private int currentIndex = 0;
	private int lastIndex = 0;

	private LinearLayout indicatorLayout;
	private int selectedIndicatorRes;
	private int normalIndicatorRes;

	private TextView titleView;
	private String[] titles;

	private ItemClickListener itemClickListener;
	private ItemSelectedListener itemSelectedListener;

	private Timer timer;

	/**
	 * When false, the timer never starts and a forward fling stops at the last image.
	 */
	private Boolean autoScroll = true;

	public PagerGalleryView(Context context) {
		super(context);
	}

	public PagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True when the finger moved right by more than 50 px. For example, from x=100 to x=160 gives
	 * true, which means go back.
	 */
	private boolean isSwipeBack(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX() + 50;
	}

	private void createImageViews() {
		this.imageViews = new ArrayList<ImageView>();

		// URLs take precedence over resource ids. At least one of the two arrays must be non-null.
		int length = (imageUrls != null ? imageUrls.length
				: imageResIds.length);

		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));

			if (imageUrls == null) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.banner_default)
						.cacheInMemory(true).build();
				ImageLoadUtil.displayImage("drawable://" + imageResIds[i], imageView, options);
			} else {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.banner_default)
						.showImageForEmptyUri(R.drawable.banner_default)
						.showImageOnFail(R.drawable.banner_default)
						.cacheInMemory(true).cacheOnDisc(true).build();
				ImageLoadUtil.displayImage(imageUrls[i], imageView, options);
			}
			imageViews.add(imageView);
		}
	}

	private void updateIndicators() {
		// With fewer than two images, the dots are cleared and hidden.
		if (indicatorLayout != null && imageViews.size() < 2) {
			indicatorLayout.removeAllViews();
			indicatorLayout.setVisibility(View.GONE);
			return;
		} else if (indicatorLayout != null) {
			indicatorLayout.removeAllViews();
			indicatorLayout.setVisibility(View.VISIBLE);
			// The dot size is 70% of the indicator layout's explicit height and each side margin
			// is 20%. For example, a height of 20 gives 14 px dots with 4 px margins.
			int indicatorWidth = (int)(indicatorLayout.getLayoutParams().height * 0.7);;
			int padding = (int)(indicatorLayout.getLayoutParams().height * 0.2);
			LinearLayout.LayoutParams indicatorLayoutParam = new LinearLayout.LayoutParams(
					indicatorWidth, indicatorWidth);
			indicatorLayoutParam.setMargins(padding, 0, padding, 0);

			for (int i = 0; i < imageViews.size(); i++) {
				View indicatorView = new View(context);
				indicatorView.setLayoutParams(indicatorLayoutParam);
				indicatorView.setBackgroundResource(normalIndicatorRes);
				indicatorLayout.addView(indicatorView);
			}
			// The first dot starts selected, as setupGallery shows image 0.
			indicatorLayout.getChildAt(0).setBackgroundResource(
					selectedIndicatorRes);
			// Resetting lastIndex to 0 lets the next selection un-highlight the correct dot.
			lastIndex = 0;
		}
	}

	/**
	 * Cancels only when auto scroll is on. Nulling timer lets startAutoScroll create a fresh one,
	 * because a cancelled Timer cannot be reused.
	 */
	public void stopAutoScroll() {
		if (autoScroll && timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setupGallery(Context context, String[] imageUrls,
			int[] imageResIds, int interval, LinearLayout indicatorLayout,
			int selectedIndicatorRes, int normalIndicatorRes,
			TextView titleView, String[] titles, Boolean autoScroll) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.imageResIds = imageResIds;
		this.interval = interval;
		this.indicatorLayout = indicatorLayout;
		this.selectedIndicatorRes = selectedIndicatorRes;
		this.normalIndicatorRes = normalIndicatorRes;
		this.titleView = titleView;
		this.titles = titles;
		this.autoScroll = autoScroll;

		createImageViews();

		setAdapter(new GalleryImageAdapter(this));
		setOnItemClickListener(this);
		setOnTouchListener(this);
		setOnItemSelectedListener(this);

		setSoundEffectsEnabled(false);
		// Each slide animates for 700 ms. An alpha of 1 keeps neighbouring images undimmed.
		setAnimationDuration(700);
		setUnselectedAlpha(1);
		setSpacing(0);
		// Starts near the middle, rounded down to a multiple of the image count, so the first
		// image shows with room to move either way. For example, a count of 1000 and 3 images
		// gives 500/3*3 = 498, which is image 0.
		setSelection(getCount() / 2 / imageViews.size() * imageViews.size());
		setFocusableInTouchMode(true);

		// Runs after setSelection, so the dots are reset to image 0 even if the selection was
		// already reported.
		updateIndicators();
		startAutoScroll();
	}

	public void startAutoScroll() {
		// Needs auto scroll enabled, no running timer, at least two images and a positive
		// interval. The first tick comes one interval after start.
		if (autoScroll && timer == null && imageViews.size() > 1
				&& interval > 0) {
			// Timer设置
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on a background thread, so the move is handed to the handler,
					// which is bound to the thread that created the view.
					handler.sendMessage(handler.obtainMessage(1));
				}
			}, interval, interval);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick advances one item, just as a right D-pad press does.
			onScroll(null, null, 1, 0);
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
	};

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		// A rightward swipe maps to LEFT (previous image); anything else maps to RIGHT. The
		// listener gets the index before the move.
		if (isSwipeBack(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		if (itemSelectedListener != null) {
			itemSelectedListener.onItemSelected(keyCode, currentIndex);
		}

		// Backward flings always move. A forward fling on the last image moves only if auto scroll
		// is on. Returning true without calling super limits a fling to one item.
		if (this.autoScroll || isSwipeBack(e1, e2)
				|| currentIndex != imageViews.size() - 1) {
			onKeyDown(keyCode, null);
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (itemClickListener != null) {
			// Reports the image index, not the raw adapter position.
			itemClickListener.onItemClick(currentIndex, view);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// For example, position 499 with 3 images gives index 1.
		currentIndex = position % imageViews.size();
		// The dots may not be there yet: setSelection can report the selection before
		// updateIndicators adds them.
		if (indicatorLayout != null && imageViews.size() > 1
				&& indicatorLayout.getChildCount() == imageViews.size()) {
			indicatorLayout.getChildAt(lastIndex).setBackgroundResource(
					normalIndicatorRes);
			indicatorLayout.getChildAt(currentIndex).setBackgroundResource(
					selectedIndicatorRes);
			lastIndex = currentIndex;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch event other than up or cancel stops the timer. Returning false leaves the
		// touch to Gallery's own handling.
		if (MotionEvent.ACTION_UP == event.getAction()
				|| MotionEvent.ACTION_CANCEL == event.getAction()) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
		return false;
	}

	/**
	 * A separate setter is needed because this view registers itself as its own AdapterView item
	 * click listener.
	 */
	public void setMyOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setMyonItemSelectedListener(ItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}
}
