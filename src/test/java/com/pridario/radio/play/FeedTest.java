/*
 * Runs the video feed against the test backend: paging after a saved last id, playback of the
 * snapped item, expired play URLs, likes, shares, the POST cache and the video cache file name.
 * media installs a ShadowMediaPlayer provider that makes every source a 1 s clip and records each
 * source opened. feed seeds "lastPageId0" in VideoConfig and launches MainActivity, and holder,
 * list and video read the feed's RecyclerView. Other test classes call media, feed, holder and
 * list, so their behaviour is shared beyond these tests.
 */
package com.pridario.radio.play;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridario.radio.AppTest;
import com.pridario.radio.R;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.VideoListData;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.HttpUrlUtils;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.login.LoginActivity;
import com.pridario.radio.main.MainActivity;
import com.pridario.radio.tools.VideoNameGenerator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FeedTest extends AppTest {
    /**
     * Filled by the provider installed in setUp; the newest entry is the source opened last.
     */
    List<DataSource> played;

    /** Every play URL opens as a 1 s clip whose first frame shows at 1 ms; returns the URLs opened. */
    public static List<DataSource> media() {
        List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            // Rendering start at 1 ms lets the feed hide the cover; advance(1100) goes past the
            // 1000 ms clip.
            info.scheduleInfoAtOffset(1, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        return opened;
    }

    /** Opens the app with the feed resuming after lastId (logged out); returns once the first item is laid out. */
    public static MainActivity feed(int lastId) {
        await(() -> VideoConfig.getDynamicConfig() != null);
        // Feed requests resume after this saved id; the dynamic config must be loaded before the
        // key is written.
        VideoConfig.setIntByKey("lastPageId0", lastId);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> holder(activity, 0) != null);
        return activity;
    }

    public static VideoAdapter.VideoViewHolder holder(MainActivity activity, int position) {
        // Returns null while the position is not laid out, which the waits rely on.
        return (VideoAdapter.VideoViewHolder) list(activity).findViewHolderForLayoutPosition(position);
    }

    public static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    static VideoEntity video(MainActivity activity, int position) {
        return ((VideoAdapter) list(activity).getAdapter()).getDataByPosition(position);
    }

    /**
     * Moves the main looper's clock on by the given milliseconds.
     */
    static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() {
        played = media();
    }

    @Test
    public void feedPagesAfterLastIdPlaysSnappedItemAndKeepsWatched() {
        MainActivity activity = feed(1);
        // After id 1, the page holds ids 2 to 11, so there are ten items and the saved id becomes
        // 11.
        assertEquals(10, list(activity).getAdapter().getItemCount());
        VideoEntity first = video(activity, 0);
        assertEquals(2, first.getId());
        assertEquals(11, VideoConfig.getIntByKey("lastPageId0"));
        VideoAdapter.VideoViewHolder h = holder(activity, 0);
        assertEquals("猫咪第一次见雪", h.titleText.getText().toString());
        String counts = h.favNumText.getText() + " " + h.commentNumText.getText() + " " + h.shareNumText.getText();
        assertEquals(first.getTop() + " " + first.getCom_num() + " " + first.getShare_num(), counts);
        assertTrue(counts, first.getTop() > 0 && first.getCom_num() > 0 && first.getShare_num() > 0);
        // The title stays above the logged-out tip bar.
        int[] title = new int[2], tip = new int[2];
        h.titleText.getLocationOnScreen(title);
        activity.findViewById(R.id.homeUnloginTip).getLocationOnScreen(tip);
        assertTrue(title[1] + h.titleText.getHeight() <= tip[1]);
        await(h.videoView::isPlaying);
        assertEquals(DataSource.toDataSource(first.getPlay_data()), played.get(played.size() - 1));
        advance(1100);
        assertEquals(View.INVISIBLE, h.coverImage.getVisibility());
        assertTrue(WatchVideoCache.getWatchList().containsKey(2));

        // Settling on the second-to-last item plays it and fetches the page after the last id.
        list(activity).smoothScrollToPosition(8);
        advance(5000);
        await(() -> list(activity).getAdapter().getItemCount() == 11);
        assertEquals(12, video(activity, 10).getId());
        assertEquals(12, VideoConfig.getIntByKey("lastPageId0"));
        await(holder(activity, 8).videoView::isPlaying);
        assertEquals(DataSource.toDataSource(video(activity, 8).getPlay_data()), played.get(played.size() - 1));
        assertFalse(h.videoView.isPlaying());

        // The empty page after the last video ends the feed: the saved id starts over.
        list(activity).smoothScrollToPosition(9);
        advance(5000);
        await(() -> VideoConfig.getIntByKey("lastPageId0") == 0);
        assertEquals(11, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void expiredPlayUrlReloadsListAfterSavedId() {
        // Only the page after id 1 is handed out expired (saving its last id, 11, renews the TTL):
        // trying its first item reloads the list after 11, and the reloaded first item plays.
        await(() -> VideoConfig.getDynamicConfig() != null);
        VideoConfig.setIntByKey("lastPageId0", 1);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(VideoConfig.DATA_NAME, 0);
        // Writing the saved id renews the TTL, so only the first page's URLs are handed out
        // expired.
        SharedPreferences.OnSharedPreferenceChangeListener renew = (p, key) -> {
            if ("lastPageId0".equals(key)) backend.setPlayTtl(3600);
        };
        prefs.registerOnSharedPreferenceChangeListener(renew);
        backend.setPlayTtl(-10);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The reload after 11 leaves a single video, id 12.
            await(() -> holder(activity, 0) != null && holder(activity, 0).videoView.isPlaying());
            assertEquals(1, list(activity).getAdapter().getItemCount());
            assertEquals(12, video(activity, 0).getId());

            // Met on a later page: the list after the saved id 10 starts again at its first video.
            prefs.unregisterOnSharedPreferenceChangeListener(renew);
            // The 3 s TTL applies only to the page that feed(0) loads, ids 1 to 10, which saves
            // 10.
            backend.setPlayTtl(3);
            MainActivity later = feed(0);
            backend.setPlayTtl(3600);
            await(holder(later, 0).videoView::isPlaying);
            // Expires is a Unix time in seconds; waiting past it makes video 1's URL expired by
            // the time it is reached.
            int expires = Integer.parseInt(Uri.parse(video(later, 1).getPlay_data()).getQueryParameter("Expires"));
            await(() -> System.currentTimeMillis() / 1000 >= expires);
            list(later).smoothScrollToPosition(1);
            advance(5000);
            await(() -> holder(later, 0) != null && holder(later, 0).videoView.isPlaying());
            // Reloading after the saved id 10 gives ids 11 and 12.
            assertEquals(2, list(later).getAdapter().getItemCount());
            assertEquals(11, video(later, 0).getId());
        } finally {
            prefs.unregisterOnSharedPreferenceChangeListener(renew);
            backend.setPlayTtl(3600);
        }
    }

    @Test
    public void likeNeedsLoginThenFlipsCountAndButton() {
        MainActivity activity = feed(4);
        VideoAdapter.VideoViewHolder h = holder(activity, 0);
        // Two quick taps while logged out open the login screen.
        h.likeLayout.performClick();
        h.likeLayout.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        loginAs("13900000401");
        int top = video(activity, 0).getTop();
        // Logged in, a double tap likes the video and raises the count by one, and tapping likeBtn
        // undoes both.
        h.likeLayout.performClick();
        h.likeLayout.performClick();
        await(h.likeBtn::isLiked);
        assertEquals(String.valueOf(top + 1), h.favNumText.getText().toString());
        h.likeBtn.performClick();
        await(() -> !h.likeBtn.isLiked());
        assertEquals(String.valueOf(top), h.favNumText.getText().toString());

        // A single tap pauses once the double-tap time has passed.
        await(h.videoView::isPlaying);
        // A single tap takes effect only after the 400 ms double-tap window, then pauses playback
        // and shows the play icon.
        h.likeLayout.performClick();
        advance(400);
        assertFalse(h.videoView.isPlaying());
        assertEquals(View.VISIBLE, h.videoPlayStart.getVisibility());
    }

    @Test
    public void shareRaisesCountAndSendsEncodedUrl() throws Exception {
        MainActivity activity = feed(5);
        VideoEntity video = video(activity, 0);
        VideoAdapter.VideoViewHolder h = holder(activity, 0);
        String shares = String.valueOf(video.getShare_num() + 1);
        h.shareLayout.performClick();
        // A share raises the count by one and starts a chooser whose wrapped intent carries the
        // link in EXTRA_TEXT.
        await(() -> h.shareNumText.getText().toString().equals(shares));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String url = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(url, url.startsWith(VideoConfig.getDynamicConfig().getShare() + "?data="));
        // The page behind the link decodes the data back to this video.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), UTF_8).contains(video.getTitle()));
        }
    }

    @Test
    public void cachedPostKeepsEachPageApart() {
        await(() -> VideoConfig.getDynamicConfig() != null);
        List<String> got = new ArrayList<>();
        // Pages 1, 5 and 5 are each awaited until a network answer arrives; the second request for
        // 5 gets the cached "true 6" first and then "false 6".
        for (int lastId : new int[]{1, 5, 5}) {
            int before = got.size();
            VideoHttpManager.getInstance().requestPostCacheHttp(Collections.singletonMap("pageid", lastId), VideoListData.class,
                    HttpUrlUtils.getActionUrl(HttpUrlUtils.VIDEO_URLS, "?c=video&a=list"), new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object data, boolean isCache) {
                            got.add(isCache + " " + ((VideoListData) data).getD().getData().get(0).getId());
                        }
                    });
            await(() -> got.size() > before && got.get(got.size() - 1).startsWith("false"));
        }
        // The page after 5 is not answered from the cache of the page after 1.
        assertEquals("[false 2, false 6, true 6, false 6]", got.toString());
    }

    @Test
    public void videoCacheNameIsMd5OfUrl() {
        // The generated name for this URL must equal this fixed 32-character hex string.
        assertEquals("a644a93b19e0a343c2bef4705f987861",
                new VideoNameGenerator().generate("http://localhost:8800/video/1.mp4?Expires=1700000000"));
    }
}
