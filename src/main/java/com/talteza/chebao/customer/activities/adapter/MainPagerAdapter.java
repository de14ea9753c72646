/*
 * Supplies a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter. That
 * adapter saves state and destroys fragments that leave the kept range, and calls getItem again
 * when they return.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment Viewpager适配器.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance from the list each time rather than creating a new fragment.
        return fragments.get(position);
    }
}
