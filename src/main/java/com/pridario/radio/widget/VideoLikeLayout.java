package com.pridario.radio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Tells a single tap from a double tap when set as its own click listener: a second click within
 * the double-tap timeout is a like, otherwise the single tap is reported once the timeout passes.
 */
public class VideoLikeLayout extends FrameLayout implements View.OnClickListener {
    private OnLikeLayoutListener onLikeLayoutListener;
    private OnSingClickListener onSingClickListener;
    private boolean waitingSecondTap;

    private final Runnable singleClick = new Runnable() {
        @Override
        public void run() {
            waitingSecondTap = false;
            onSingClickListener.onSingClick();
        }
    };

    public VideoLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLikeLayoutListener(OnLikeLayoutListener onLikeLayoutListener) {
        this.onLikeLayoutListener = onLikeLayoutListener;
    }

    public void setOnSingClickListener(OnSingClickListener onSingClickListener) {
        this.onSingClickListener = onSingClickListener;
    }

    @Override
    public void onClick(View v) {
        if (waitingSecondTap) {
            removeCallbacks(singleClick);
            waitingSecondTap = false;
            onLikeLayoutListener.onLike();
        } else {
            waitingSecondTap = true;
            postDelayed(singleClick, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    public interface OnLikeLayoutListener {
        void onLike();
    }

    public interface OnSingClickListener {
        void onSingClick();
    }
}
