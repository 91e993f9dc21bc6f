/*
 * Supplies the home pager with a list of fragments that the caller owns.
 */
package com.pridario.radio.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Home pages: one page per fragment, in list order.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is stored as given, not copied; the pager sees changes to it only after
     * notifyDataSetChanged.
     */
    List<Fragment> lists;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> lists) {
        super(fm);
        this.lists = lists;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each fragment is created once and reused.
        return lists.get(position);
    }

    @Override
    public int getCount() {
        return lists.size();
    }
}
