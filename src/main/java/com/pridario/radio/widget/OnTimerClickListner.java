package com.pridario.radio.widget;

import android.view.View;

/**
 * Click listener that ignores repeated clicks within a second of the last one handled, so a
 * double tap on a send button doesn't send twice.
 */
public abstract class OnTimerClickListner implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) return;
        lastClickTime = now;
        onTimerClick(v);
    }

    public abstract void onTimerClick(View v);
}
