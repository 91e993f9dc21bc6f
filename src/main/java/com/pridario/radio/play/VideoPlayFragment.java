/*
 * A pager page that plays one VideoEntity on a loop in a ListVideoView, with a cover image shown
 * until the first frame renders. setArguments extracts the entity, and initView then finds the
 * views, loads the cover with Glide and calls start, so the arguments must be set before the view
 * is built. Visibility hints, onResume and onPause start or pause the player. onDestroy and a
 * false menu visibility stop it through release.
 */
package com.pridario.radio.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pridario.radio.R;
import com.pridario.radio.base.BaseFragment;
import com.pridario.radio.widget.listvideo.ListVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayFragment extends BaseFragment {

    /**
     * Bundle key that setArguments reads the VideoEntity from.
     */
    public static String VIDEO = "url";

    ListVideoView listVideoView;
    ImageView coverImage;
    /**
     * Set only in setArguments; both initView and start dereference it.
     */
    VideoEntity videoEntity;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // The entry under VIDEO is cast to VideoEntity, so callers must store a VideoEntity there,
        // not a string.
        videoEntity = (VideoEntity) args.getSerializable(VIDEO);
    }

    @Override
    protected void initView() {
        coverImage = (ImageView) findViewById(R.id.coverImage);
        listVideoView = (ListVideoView) findViewById(R.id.videoView);

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The cover comes from the same play_data value that start hands to the player.
        Glide.with(this)
                .load(videoEntity.getPlay_data())
                .apply(options)
                .into(coverImage);
        // Must follow the findViewById calls, because start uses listVideoView at once.
        start();
    }

    /**
     * Sets the path, installs the first-frame listener, enables looping and begins asynchronous
     * preparation.
     */
    public void start() {
        listVideoView.setVideoPath(videoEntity.getPlay_data());
        // 设置视频信息监听
        listVideoView.getMediaPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
                // The cover stays up through preparation and is hidden only at the first rendered
                // frame; INVISIBLE keeps its layout space.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    coverImage.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        // 循环播放
        listVideoView.setLooping(true);
        // 播放
        listVideoView.prepareAsync();
        // An off-screen page only prepares; setUserVisibleHint(true) plays it once it is shown.
        if (!getUserVisibleHint()) {
            listVideoView.pause();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may deliver hints before initView has run, while listVideoView is still null.
        if (listVideoView == null) {
            return;
        }
        if (isVisibleToUser) {
            listVideoView.start();
        } else {
            listVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page shown plays on; off-screen pages stay paused.
        if (listVideoView != null && getUserVisibleHint()) {
            listVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses on every fragment pause, whether or not the page is the one shown.
        if (listVideoView != null) {
            listVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * listVideoView is never cleared, so a menu-hide followed by onDestroy calls stopPlayback
     * twice on the same view.
     */
    private void release() {
        if (listVideoView != null) {
            listVideoView.stopPlayback();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        debugError("menuVisible = " + menuVisible + "  " + getTag());
        // Releases the player, whereas setUserVisibleHint(false) only pauses it.
        if (!menuVisible) {
            release();
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must hold the coverImage and videoView ids that initView looks up.
        return R.layout.layout_item_video;
    }

    @Override
    protected void initialize() {

    }

}
