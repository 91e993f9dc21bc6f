/*
 * Hosts a vertical pager of video pages, each a VideoPlayFragment supplied by VideoPagerAdapter
 * from a shared list. When a page is selected, its fragment is looked up in the child fragment
 * manager by the tag the adapter generates for that position, and playback is started. The adapter
 * receives the list by reference, so entries must be added to this list and then reported to the
 * adapter.
 */
package com.pridario.radio.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseFragment;
import com.pridario.radio.play.VideoEntity;
import com.pridario.radio.play.VideoPagerAdapter;
import com.pridario.radio.play.VideoPlayFragment;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    VerticalViewPager viewPager;
    List<VideoEntity> lists = new ArrayList<>();

    VideoPagerAdapter adapter;
    @Override
    protected void initView() {
        viewPager = (VerticalViewPager) findViewById(R.id.viewPager);
        // The child fragment manager owns the page fragments, which is where onPageSelected looks
        // them up by tag.
        adapter = new VideoPagerAdapter(getChildFragmentManager(), lists);

        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Positions at or beyond the list size wrap for the log; for example, position 7
                // with 5 videos logs index 2.
                int index = i;
                if (i>=lists.size()){
                    index = i%lists.size();
                }
                debugError("index = "+index);
                // The tag comes from makeFragmentName for position i, so the fragment for that
                // position must already be attached. The cast expects every page to be a
                // VideoPlayFragment.
                VideoPlayFragment videoPlayFragment = (VideoPlayFragment) getChildFragmentManager().findFragmentByTag(adapter.makeFragmentName(i));
                videoPlayFragment.start();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            public void transformPage(View view, float v) {
                if (v != 0){

                    return;
                }
            }
        });
        viewPager.setAdapter(adapter);


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initialize() {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
    }



}
