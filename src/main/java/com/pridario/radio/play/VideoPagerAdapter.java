/*
 * Feeds VideoPlayFragment pages to a pager container, passing each one the video for its position
 * as an argument. Adds and removals from instantiateItem and destroyItem collect in one pending
 * transaction, which finishUpdate commits at once and then clears. The calls therefore have to
 * come in the pager's usual order: instantiate or destroy, then finish. setPrimaryItem tracks the
 * current page and marks only that one as visible to the user.
 */
package com.pridario.radio.play;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Reports Integer.MAX_VALUE pages and maps each position onto videoList by modulo, so the list
 * repeats without end. Fragments are created and removed rather than cached.
 */
public class VideoPagerAdapter extends PagerAdapter {

    private FragmentManager fragmentManager;

    /**
     * Opened by the first instantiate or destroy of an update and cleared by finishUpdate; null
     * when nothing is pending.
     */
    private FragmentTransaction mCurTransaction;

    /**
     * The page last marked visible, kept so the next change can hide it.
     */
    private Fragment mCurrentPrimaryItem = null;

    private List<VideoEntity> videoList;

    public VideoPagerAdapter(FragmentManager fragmentManager, List<VideoEntity> videoList) {
        this.fragmentManager = fragmentManager;
        this.videoList = videoList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        //加入fragment
        VideoPlayFragment fragment = new VideoPlayFragment();
        //传递视频URL参数
        if (null != videoList && videoList.size() > 0) {
            Bundle bundle = new Bundle();

            // Position 7 over 3 videos gives index 1; smaller positions index directly, which
            // gives the same value as the modulo.
            if (position >= videoList.size()) {
                int index = position % videoList.size();
                bundle.putSerializable(VideoPlayFragment.VIDEO, videoList.get(index));
            } else {
                bundle.putSerializable(VideoPlayFragment.VIDEO, videoList.get(position));
            }
            fragment.setArguments(bundle);
        }
        fragment.debugError("container = " + container.getId());
        // The tag uses the page position, not the list index, so repeats of the same video get
        // distinct tags.
        mCurTransaction.add(container.getId(), fragment, makeFragmentName(position));
        // New pages start hidden, and setPrimaryItem turns the hint on for the current one.
        fragment.setUserVisibleHint(false);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        // Detach and remove both go into the pending transaction and take effect at finishUpdate.
        mCurTransaction.detach((Fragment) object);
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page is matched to its view through the fragment's getView().
        return ((Fragment) object).getView() == view;
    }


    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }


    public String makeFragmentName(int index) {
        return "android:switcher:" + index;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Runs only when the primary page changes, hiding the old fragment's menu and hint before
        // showing the new one's.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously, even after state is saved, then clears the field so the next
            // update opens a fresh transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }
}
