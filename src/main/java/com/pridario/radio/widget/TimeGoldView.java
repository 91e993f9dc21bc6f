package com.pridario.radio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pridario.radio.tools.ComputingTime;

import java.util.Locale;

/**
 * 首页时段奖励倒计时：shows the seconds left as mm:ss and counts down once a second after start();
 * the reward can be claimed once it has ended.
 */
public class TimeGoldView extends TextView {
    private int time;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time--;
            showTime();
            if (time > 0) postDelayed(this, 1000);
        }
    };

    public TimeGoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Seconds to count down; takes effect at the next start().
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Seconds left until nextTime (a unix time in seconds), 0 once it has passed.
     */
    public int getInitTime(int nextTime) {
        return Math.max(nextTime - ComputingTime.getCurrentTimeByInt(), 0);
    }

    /**
     * (Re)starts the countdown from the time last set.
     */
    public void start() {
        removeCallbacks(tick);
        showTime();
        if (time > 0) postDelayed(tick, 1000);
    }

    public boolean isEnd() {
        return time <= 0;
    }

    private void showTime() {
        setText(String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60));
    }
}
