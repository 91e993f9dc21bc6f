/*
 * Shows a vertical, one-page-at-a-time feed of videos, plays the video in view and drives the
 * watch-time rewards. Videos arrive from loadData in batches of 10, keyed by the id of the last
 * video already held. That id is saved per user, so a later start resumes from it, and
 * onPageSelected asks for the next batch when the second-to-last item comes into view.
 * ViewPagerLayoutManager calls back onInitComplete, onPageSelected and onPageRelease, which start
 * and stop the player in the matching view holder. VideoTimeUtil is started or ticked on touches
 * and on each first rendered frame, except for videos already in the watched cache, and its onEnd
 * callback asks the server for a watch reward.
 */
package com.pridario.radio.main;

import android.net.Uri;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseFragment;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.AddStartValueData;
import com.pridario.radio.entity.GetTimesGoldData;
import com.pridario.radio.entity.VideoListData;
import com.pridario.radio.entity.event.LoginEventMessage;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.UserHttpManager;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.play.VideoAdapter;
import com.pridario.radio.play.VideoEntity;
import com.pridario.radio.play.WatchVideoCache;
import com.pridario.radio.tools.ComputingTime;
import com.pridario.radio.tools.TimeHelpDialog;
import com.pridario.radio.tools.UserHelper;
import com.pridario.radio.tools.VideoTimeUtil;
import com.pridario.radio.widget.TimeGoldView;
import com.pridario.radio.widget.pagerlayoutmanager.OnViewPagerListener;
import com.pridario.radio.widget.pagerlayoutmanager.ViewPagerLayoutManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class HomeRecyleViewFragment extends BaseFragment implements OnViewPagerListener {
    RecyclerView recyclerView;
    VideoAdapter videoAdapter;
    /**
     * Passed to the VideoAdapter constructor. loadData appends to it and playVideo clears it, and
     * each change is followed by notifyDataSetChanged.
     */
    List<VideoEntity> lists;
    ViewPagerLayoutManager pagerLayoutManager;
    /**
     * Ids of videos that have played to the end, loaded from WatchVideoCache. A present key (its
     * value is an empty string) stops watch timing for that video through checkTime, and
     * onCompletion writes new ids back.
     */
    Map<Integer, String> cacheMap;
    /**
     * Adapter position last passed to playVideo. pause, start, releaseVideo and checkTime all act
     * on it.
     */
    int curPosition;
    /**
     * Paging key sent to videoList. It is first the saved resume id, and later the id of the last
     * video held.
     */
    int pageid = 0;
    TimeGoldView timeGoldView;
    /**
     * Records each pageid that onPageSelected has already requested, so repeated swipes onto the
     * same second-to-last item send only one request per key.
     */
    Map<Integer, Boolean> pageRequestMap = new HashMap<>();


    @Override
    protected void initialize() {
        lists = new ArrayList<>();
        cacheMap = WatchVideoCache.getWatchList();
        // Lets onEvent receive login changes. onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initView() {
        timeGoldView = (TimeGoldView) findViewById(R.id.timeGoldView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Called first by the touch listener set below, which would otherwise replace it.
        final View.OnTouchListener stopAtFirst = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP: // 手指抬起事件
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                                && pagerLayoutManager.findSnapPosition() == 0 // 判断是第一个item
                                && recyclerView.getChildAt(0).getY() == 0 // 第一个item顶部已对齐
                                && recyclerView.canScrollVertically(1) // 还可以继续下滑
                                ) {
                            recyclerView.stopScroll(); // 手动把已经开始的滑动停住
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so RecyclerView still scrolls
                // normally.
                return false;
            }
        };

        pagerLayoutManager = new ViewPagerLayoutManager(baseActivity, OrientationHelper.VERTICAL);
        // This fragment receives the pager callbacks onInitComplete, onPageSelected and
        // onPageRelease.
        pagerLayoutManager.setOnViewPagerListener(this);
        videoAdapter = new VideoAdapter(baseActivity, lists);
        recyclerView.setLayoutManager(pagerLayoutManager);
        recyclerView.setAdapter(videoAdapter);



        // Every touch counts as activity. stopAtFirst runs first. Then, unless checkTime finds the
        // current video already watched (it destroys the timer and returns true), the timer is
        // started if idle and ticked.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopAtFirst.onTouch(v, event);
                if (checkTime()) return false;
                if(!VideoTimeUtil.isRunner())VideoTimeUtil.star();
                VideoTimeUtil.actionTick();
                return false;
            }
        });
        // pageid must be read before loadData, which sends it as the paging key.
        pageid = getLasePageId();
        loadData();
        showTime();
        requestTimer();
    }



    @Subscribe
    public void onEvent(LoginEventMessage message) {
        // Login fetches the reward state from the server. Logout sets the view to 0 and starts it,
        // the same as a server reply of is_get 0.
        if (message.isLogin) {
            requestTimer();
        } else {
            timeGoldView.setTime(0);
            timeGoldView.start();
        }

    }

    /**
     * 启动首页时间流砂
     */
    private void addHomeTimer() {
        // Runs only when its countdown has ended. setMenuVisibility calls it each time the page is
        // shown, so an unfinished countdown sends no request.
        if (timeGoldView == null) return;
        if (!timeGoldView.isEnd()) return;
        VideoHttpManager.getInstance().addHomeTimerValue(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                AddStartValueData data = (AddStartValueData) object;
                if (data.getS() != 1) {
                    requestTimer();
                    return;
                }
                // requestTimer refreshes the countdown whatever the status. The gold dialog
                // appears only on success with a nonzero ret.
                requestTimer();
                if (data.getD().getRet() == 0) return;
                new TimeHelpDialog.Builder(baseActivity)
                        .setTitle("时段奖励")
                        .setGold(data.getD().getRet())
                        .create()
                        .show();

            }
        });
    }

    /**
     * 请求时间流砂时间
     */
    private void requestTimer() {
        UserHttpManager.getInstance().isGetTimesXinyue(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                GetTimesGoldData data = (GetTimesGoldData) object;
                if (data.getS() != 1) {
                    return;
                }
                // is_get 0 sets the time to 0, and is_get 1 sets it from next_time through
                // getInitTime. Any other value keeps the current time, but the view is still
                // started. A status other than 1 leaves the view untouched.
                if (data.getD().getIs_get() == 0) {
                    timeGoldView.setTime(0);
                } else if (data.getD().getIs_get() == 1) {
                    timeGoldView.setTime(timeGoldView.getInitTime(data.getD().getNext_time()));
                }
                timeGoldView.start();

            }
        });
    }

    private void saveLastPageId(int pageId) {
        // The key carries the user id, so each account keeps its own resume point.
        VideoConfig.setIntByKey("lastPageId" + VideoConfig.getUserId(), pageId);
    }

    private int getLasePageId() {
        return VideoConfig.getIntByKey("lastPageId" + VideoConfig.getUserId());
    }

    private void showTime() {
        // The listener is set before star and actionTick, so the run started here reports to it.
        VideoTimeUtil.setOnTimeListener(new VideoTimeUtil.OnTimeListener() {
            @Override
            public void onTime(int time) {
                debugError("VideoTimeUtil = " + time);
            }

            @Override
            public void onEnd() {
                // Only logged-in users count. For accounts registered at most 604800 seconds (7
                // days) ago, setWatchTime is called and a watch count of exactly 10, 20 or 30
                // shows the red-packet dialog. For example, 20 shows it and 21 does not.
                if (!UserHelper.isLogin(baseActivity, false)) return;
                if (ComputingTime.getCurrentTimeByInt() - VideoConfig.getLoginAccount().getRegtime() <= 604800) {
                    //注册一周内的观看记录
                    VideoTimeUtil.setWatchTime();
                    int watchTime = VideoTimeUtil.getWatchTime();
                    if (watchTime == 10||watchTime == 20||watchTime == 30) {
                        new RedPackegDialog.Builder(baseActivity)
                                .setType(RedPackegDialog.Builder.RED_PACKED)
                                .create()
                                .show();
                    }
                }
                debugError("VideoTimeUtil = onEnd");
                // Sent on every onEnd for a logged-in user, whatever the registration age. Failure
                // shows err_str, and success shows xinyue as gold.
                VideoHttpManager.getInstance().addWatchVideoTime(new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object object, boolean isCache) {
                        AddStartValueData data = (AddStartValueData) object;
                        if (data.getS() != 1) {
                            baseActivity.showMsg(data.getErr_str());
                            return;

                        }
                        new TimeHelpDialog.Builder(baseActivity)
                                .setTitle("观看奖励")
                                .setGold(data.getD().getXinyue())
                                .create()
                                .show();
                    }
                });
            }
        });
        VideoTimeUtil.star();
        VideoTimeUtil.actionTick();
    }

    /**
     * Returns true and destroys the timer when the current video's id is in the watched cache,
     * telling callers not to start or tick it.
     */
    private boolean checkTime() {
        VideoEntity videoEntity = getCurPlayVideoInfo();
        if (cacheMap.get(videoEntity.getId()) != null) {
            VideoTimeUtil.destory();
            return true;
        }
        return false;
    }

    private void loadData() {
        // Asks for 10 videos after pageid. Results are appended, and the resume id becomes the
        // last one received. For example, a batch ending with id 523 makes the next cold start
        // request after 523.
        VideoHttpManager.getInstance().videoList(pageid, 10, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                VideoListData data = (VideoListData) object;
                if (data.getS() != 1) {
                    baseActivity.showMsg(data.getErr_str());
                    return;
                }
                if (data.getD() == null || data.getD().getData() == null || data.getD().getData().isEmpty()) {
                    // With nothing returned (the end of the feed) the saved position resets so
                    // the next start begins from 0.
                    saveLastPageId(0);
                    return;
                }
                lists.addAll(data.getD().getData());
                videoAdapter.notifyDataSetChanged();
                saveLastPageId(data.getD().getData().get(data.getD().getData().size() - 1).getId());
            }
        });
    }


    @Override
    public void onInitComplete() {
        playVideo(0);
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        playVideo(position);
        // With 10 items, selecting position 8 sets pageid to the id of item 9 and loads once for
        // that id.
        if (position == lists.size() - 2) {
            pageid = lists.get(lists.size() - 1).getId();
            if (pageRequestMap.get(pageid) == null) {
                pageRequestMap.put(pageid, true);
                loadData();
            }
        }
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        // Stops the player of the page that is leaving.
        releaseVideo(position);
    }

    private VideoEntity getCurPlayVideoInfo() {
        return videoAdapter.getDataByPosition(curPosition);
    }

    private void playVideo(int curPosition) {
        // curPosition is updated even when no holder is laid out yet, so pause and start still aim
        // at this page.
        this.curPosition = curPosition;
        VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(curPosition);
        VideoEntity videoEntity = videoAdapter.getDataByPosition(curPosition);
        if (viewHolder == null) return;
        if (viewHolder.videoView.isPlaying()) return;
        try {
            // Play URLs carry an Expires time in Unix seconds; once it has passed the list is
            // dropped and reloaded from the saved position, and the feed starts again at its top.
            String expires = Uri.parse(videoEntity.getPlay_data()).getQueryParameter("Expires");
            // A missing or non-numeric Expires throws. The exception is logged and playback goes
            // on with the URL as it is.
            int unix = Integer.parseInt(expires);
            if (ComputingTime.getCurrentTimeByInt() >= unix) {
                pageid = getLasePageId();
                lists.clear();
                // Posted, as this can run inside a layout pass (the first page laid out), where
                // the adapter may not notify.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        videoAdapter.notifyDataSetChanged();
                    }
                });
                // The scroll comes before loadData, whose batch fills the cleared list from
                // position 0.
                recyclerView.scrollToPosition(0);
                loadData();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is set first, then listeners are attached through getMediaPlayer, and
        // prepareAsync starts loading last.
        viewHolder.videoView.setVideoPath(videoEntity.getPlay_data());
        viewHolder.videoView.getMediaPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // The first frame is visible, so the cover is hidden and timing starts.
                if (i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    viewHolder.coverImage.setVisibility(View.INVISIBLE);
                    viewHolder.videoPlayStart.setVisibility(View.GONE);
                    if (checkTime()) return false;
                    if(!VideoTimeUtil.isRunner()) VideoTimeUtil.star();
                    VideoTimeUtil.actionTick();
                }
                return false;
            }
        });
        viewHolder.videoView.getMediaPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Looping is off, so completion restarts playback here. The first completion
                // records the id and saves the whole map, and from then on checkTime stops timing
                // this video.
                viewHolder.videoView.start();
                if (cacheMap.get(videoEntity.getId()) == null) {
                    cacheMap.put(videoEntity.getId(), "");
                    WatchVideoCache.saveWatchList(cacheMap);
                }
            }
        });
        viewHolder.videoView.setLooping(false);
        viewHolder.videoView.prepareAsync();
    }

    private void releaseVideo(int index) {
        // Null checks cover calls before initView and positions with no laid-out holder.
        if (recyclerView == null) return;
        VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(index);
        if (viewHolder != null)
            viewHolder.videoView.stopPlayback();
    }

    private void pause(int index) {
        if (recyclerView == null) return;
        VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(index);
        if (viewHolder != null) {
            viewHolder.videoView.pause();
        }
        // Unlike start, pause also destroys the watch timer. It begins again on the next touch or
        // rendered frame.
        VideoTimeUtil.destory();
    }

    private void start(int index) {
        if (recyclerView == null) return;
        VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(index);
        if (viewHolder != null) {
            viewHolder.videoView.start();
            viewHolder.videoPlayStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback only while the page is shown, so a hidden page stays paused after
        // resume.
        if (!menuVisible) return;
        start(curPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        pause(curPosition);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideo(curPosition);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Last value passed to setMenuVisibility. It stays false until the first call.
     */
    boolean menuVisible;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
        // Showing the page resumes playback and may claim the period reward through addHomeTimer.
        // Hiding it pauses playback and stops timing.
        if (menuVisible) {
            start(curPosition);
            addHomeTimer();
        } else {
            pause(curPosition);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_recyleview;
    }
}
