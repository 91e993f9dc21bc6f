/*
 * Checks that the home pager gives each page a play fragment for its video, cycling through a
 * two-video list, and that only the selected page plays. The videos come from a real videoList
 * call and go into HomeFragment.lists before the fragment is attached to a plain host activity.
 * Child fragments are found by the adapter's makeFragmentName tag. The FeedTest media stub records
 * each opened source, so its newest entry shows the video opened last.
 */
package com.pridario.radio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;

import com.pridario.radio.AppTest;
import com.pridario.radio.R;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.VideoListData;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.play.FeedTest;
import com.pridario.radio.play.VideoEntity;
import com.pridario.radio.play.VideoPlayFragment;
import com.pridario.radio.setting.AboutActivity;
import com.pridario.radio.widget.listvideo.ListVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class HomeFragmentTest extends AppTest {

    @Test
    public void eachPagePlaysItsVideoAndPagesRepeatTheList() {
        List<DataSource> opened = FeedTest.media();
        // The dynamic config must be loaded before videoList can be requested.
        await(() -> VideoConfig.getDynamicConfig() != null);
        AtomicReference<VideoListData> data = new AtomicReference<>();
        VideoHttpManager.getInstance().videoList(0, 2, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                data.set((VideoListData) result);
            }
        });
        await(() -> data.get() != null);
        // AboutActivity only hosts the fragment; commitNow makes the pager's views exist before
        // the loop starts.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // The list is filled before attaching, so the adapter sees both videos from its first
        // layout.
        home.lists.addAll(data.get().getD().getData());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ListVideoView previous = null;
        // Page 2 of a two-video list repeats the first video.
        for (int page = 0; page < 3; page++) {
            home.viewPager.setCurrentItem(page);
            String tag = home.adapter.makeFragmentName(page);
            await(() -> home.getChildFragmentManager().findFragmentByTag(tag) != null);
            Fragment fragment = home.getChildFragmentManager().findFragmentByTag(tag);
            // page % 2 maps pages 0, 1, 2 to videos 0, 1, 0.
            VideoEntity video = home.lists.get(page % 2);
            assertEquals(video, fragment.getArguments().getSerializable(VideoPlayFragment.VIDEO));
            // A selected page opens its video anew (after the next page is built).
            if (page > 0) assertEquals(DataSource.toDataSource(video.getPlay_data()), opened.get(opened.size() - 1));
            ListVideoView player = fragment.getView().findViewById(R.id.videoView);
            await(player::isPlaying);
            if (previous != null) assertFalse(previous.isPlaying());
            previous = player;
            // The off-screen next page stays still.
            settle(300);
            assertFalse(player(home, page + 1).isPlaying());
        }
        // A page swiped back to plays again.
        home.viewPager.setCurrentItem(1);
        // Page 1 plays again even though it played before, and page 2's player, held in previous,
        // stops.
        await(player(home, 1)::isPlaying);
        assertFalse(previous.isPlaying());
    }

    /**
     * Finds the page's child fragment by tag and returns its videoView; the page must already be
     * built, or the lookup yields null.
     */
    private static ListVideoView player(HomeFragment home, int page) {
        return home.getChildFragmentManager().findFragmentByTag(home.adapter.makeFragmentName(page)).getView().findViewById(R.id.videoView);
    }
}
