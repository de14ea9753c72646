/*
 * Shows the first-run splash pages in a PagerGalleryView and leaves for the main screen when the
 * user taps skip or the home button, or moves right on the last page. The gallery's item listener
 * also shows the home button only near the ends of the pages. onCreate builds the gallery with
 * type 2, the four local splash images.
 */
package com.talteza.chebao.customer.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.entity.ItemSelectedListener;
import com.talteza.chebao.customer.entity.PagerGalleryView;

public class WelcomedActivity extends CommonActivity implements
		View.OnClickListener {

	private PagerGalleryView gallery;
	public LinearLayout dotLayout;
	public TextView galleryTitleText;
	private String[] titles;
	public TextView skipButton;

	private String[] descriptions;

	ImageView homeButton;

	/**
	 * The item listener takes the page count from this array's length, so the pages are indices 0
	 * to 3.
	 */
	int[] splashImages = { R.drawable.splash1, R.drawable.splash2,
			R.drawable.splash3, R.drawable.splash4 };

	/**
	 * Type 1 builds pages from titles, any other type from splashImages; both pass 3000, the same
	 * dot drawables, the dot layout and the title view.
	 */
	public void setupGallery(int type) {
		boolean showHighQualityImage = false;
		if (type == 1) {
			gallery.setupGallery(WelcomedActivity.this, titles, null, 3 * 1000,
					dotLayout, R.drawable.dot_focus, R.drawable.dot_blur,
					galleryTitleText, descriptions, showHighQualityImage);
		} else {// 图片
			gallery.setupGallery(WelcomedActivity.this, null, splashImages,
					3 * 1000, dotLayout, R.drawable.dot_focus,
					R.drawable.dot_blur, galleryTitleText, descriptions,
					showHighQualityImage);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Skip and the home button leave the same way: this screen finishes and the main screen
		// opens.
		case R.id.tv_skip:
			finish();
			openMainActivity(this);
			break;
		case R.id.iv_goToHome:
			finish();
			openMainActivity(this);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		gallery = (PagerGalleryView) findViewById(R.id.adgallery);
		gallery.setMyonItemSelectedListener(new ItemSelectedListener() {

			// which is compared with the right and left key codes and current is the page index.
			// With 4 images: right at index 3 finishes and opens the main screen; right at 2 or
			// left at 0 shows the home button; any other pair, such as right at 1, hides it.
			@Override
			public void onItemSelected(int which, int current) {

				// 滑过最后一页时进入首页
				if (which == KeyEvent.KEYCODE_DPAD_RIGHT
						&& current == splashImages.length - 1) {
					finish();
					openMainActivity(WelcomedActivity.this);

				}
				// && binds tighter than ||, so this reads (right and second-to-last page) or (left and
				// first page).
				if (which == KeyEvent.KEYCODE_DPAD_RIGHT
						&& current == splashImages.length - 2
						|| (which == KeyEvent.KEYCODE_DPAD_LEFT && current == 0)) {
					// 设置回首页按钮可见
					homeButton.setVisibility(View.VISIBLE);

				} else {
					// 设置回首页按钮不可见
					homeButton.setVisibility(View.GONE);

				}

			}
		});

		// Looked up before setupGallery, which is handed dotLayout and galleryTitleText.
		dotLayout = (LinearLayout) findViewById(R.id.ovalLayout1);
		galleryTitleText = (TextView) findViewById(R.id.adgallerytxt);
		skipButton = (TextView) findViewById(R.id.tv_skip);
		skipButton.setOnClickListener(this);
		homeButton = (ImageView) findViewById(R.id.iv_goToHome);
		homeButton.setOnClickListener(this);
		setupGallery(2);

	}
}
