/*
 * Pager adapter for the large-photo screen, with one page per entry in the activity's imageUrls.
 * Each page inflates item_pager_image and attaches a PhotoViewAttacher whose tap closes the
 * activity. The image loader then displays the url with the activity's displayOptions, while an
 * ImageLoadingCallback drives the page's progress bar. Pages are added to and removed from the
 * container directly, and no pager state is saved or restored.
 */
package com.talteza.chebao.customer.activities;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.easemob.chat.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talteza.chebao.R;

class ImagePagerAdapter extends PagerAdapter {

    /**
     * Taken from ShowLargePhotoActivity's assertion status, so the null check in instantiateItem
     * runs only when assertions are enabled for that class.
     */
    private static final boolean assertionsDisabled = !ShowLargePhotoActivity.class.desiredAssertionStatus();
    final ShowLargePhotoActivity activity;
    private LayoutInflater inflater;
    /**
     * Overwritten on every instantiateItem call, so it holds only the attacher of the most
     * recently created page.
     */
    private PhotoViewAttacher photoAttacher;

    ImagePagerAdapter(ShowLargePhotoActivity showlargephotoactivity, Context context) {
        super();
        activity = showlargephotoactivity;
        inflater = LayoutInflater.from(context);
    }

    public void destroyItem(ViewGroup viewgroup, int position, Object obj) {
        viewgroup.removeView((View) obj);
    }

    public int getCount() {
        // A null imageUrls array gives zero pages.
        return activity.imageUrls != null ? activity.imageUrls.length : 0;
    }

    public Object instantiateItem(ViewGroup viewgroup, int position) {
        View view = inflater.inflate(R.layout.item_pager_image, viewgroup, false);
        if (!assertionsDisabled && view == null) {
            throw new AssertionError();
        }
        ImageView imageview = (ImageView) view.findViewById(R.id.image);
        photoAttacher = new PhotoViewAttacher(imageview);
        photoAttacher.setOnPhotoTapListener(new PhotoTapCloser(activity));
        ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.loading);
        ImageLoader imageloader = ImageLoader.getInstance();
        String url = activity.imageUrls[position];
        ImageLoadingListener imageloadinglistener = new ImageLoadingCallback(this, progressbar);
        imageloader.displayImage(url, imageview, activity.displayOptions, imageloadinglistener);
        // The page is inserted at index 0, and the view itself is returned as the page key;
        // isViewFromObject matches it with equals.
        viewgroup.addView(view, 0);
        return view;
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    public void restoreState(Parcelable parcelable, ClassLoader classloader) {
    }

    public Parcelable saveState() {
        return null;
    }
}
