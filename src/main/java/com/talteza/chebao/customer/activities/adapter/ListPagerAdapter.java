/*
 * Pages a fixed list of prebuilt ListViews inside a ViewPager. instantiateItem adds the list at
 * that position to the pager, and destroyItem removes it. Because the same view objects are
 * reused, each page is detached from any former parent before it is added. Each page's key is the
 * view itself, so isViewFromObject compares by identity.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * 多页面列表Adapter
 */
public class ListPagerAdapter extends PagerAdapter {

	private List<ListView> pages;
	
	public ListPagerAdapter(List<ListView> pages) {
		this.pages = pages;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		try {
			// A view can have only one parent, and adding one still attached elsewhere throws
			// IllegalStateException, so it is removed from its old parent first.
			if (pages.get(position).getParent() == null) {
				((ViewPager)container).addView(pages.get(position), 0);
			} else {
				((ViewGroup)(pages.get(position).getParent())).removeView(pages.get(position));
				((ViewPager)container).addView(pages.get(position), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The page view itself is returned as the key that destroyItem and isViewFromObject later
		// receive.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
