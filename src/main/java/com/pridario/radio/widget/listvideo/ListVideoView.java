package com.pridario.radio.widget.listvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view for list items: setVideoPath makes a new player, callers may then set listeners on
 * getMediaPlayer(), and prepareAsync plays as soon as the player is prepared (unless paused
 * meanwhile). The picture is drawn on this TextureView's surface.
 */
public class ListVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "ListVideoView";

    private IMediaPlayer mediaPlayer;
    private Surface surface;
    private boolean sourceSet;
    private boolean prepared;
    private boolean playWhenPrepared;

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Releases the current player and opens path in a new one.
     */
    public void setVideoPath(String path) {
        stopPlayback();
        mediaPlayer = new AndroidMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (playWhenPrepared) mp.start();
            }
        });
        // Handled here, so a failed video is not reported as completed.
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.w(TAG, "play error " + what + "/" + extra);
                return true;
            }
        });
        if (surface != null) mediaPlayer.setSurface(surface);
        try {
            mediaPlayer.setDataSource(path);
            sourceSet = true;
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "can't open " + path, e);
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    /**
     * Prepares the player in the background and starts playback once prepared.
     */
    public void prepareAsync() {
        playWhenPrepared = true;
        if (sourceSet) mediaPlayer.prepareAsync();
    }

    /**
     * Plays now if prepared, otherwise as soon as it is.
     */
    public void start() {
        playWhenPrepared = true;
        if (prepared) mediaPlayer.start();
    }

    public void pause() {
        playWhenPrepared = false;
        if (isPlaying()) mediaPlayer.pause();
    }

    /**
     * Releases the player; a new setVideoPath is needed to play again.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        sourceSet = false;
        prepared = false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
