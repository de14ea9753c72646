/*
 * Full-screen pager of product images: it reads the URL array and start page from the launching
 * intent, builds image-loading options kept on the activity, and opens the pager at the requested
 * page.
 */
package com.talteza.chebao.customer.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talteza.chebao.R;

/**
 * 查看商品大图：左右滑动浏览 "imageUrls"，从 "curIndex" 开始；点击图片关闭。
 */
public class ShowLargePhotoActivity extends BaseActivity {
	String logTag = "ShowLargePhotoActivity";
	String[] imageUrls;
	DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_large_photo);
		imageUrls = getIntent().getStringArrayExtra("imageUrls");
		// Null or empty URLs and failed loads both fall back to the default product picture.
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a large photo uses half
		// the memory.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.product_detail_default)
				.showImageOnFail(R.drawable.product_detail_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ViewPager pager = (ViewPager) findViewById(R.id.large_photo_pager);
		pager.setAdapter(new ImagePagerAdapter(this, this));
		// This must come after setAdapter, because ViewPager ignores setCurrentItem while it has
		// no adapter. A missing "curIndex" opens page 0, and ViewPager clamps an index that is
		// past the last page.
		pager.setCurrentItem(getIntent().getIntExtra("curIndex", 0));
	}
}
