/*
 * A static one-second ticker that reports its count to a single registered OnTimeListener, plus a
 * per-user watch counter kept in VideoConfig. The star method runs a Timer whose task posts
 * messages to a Handler, and the Handler calls the listener. The actionTick method schedules
 * destory after STOP_TIME seconds, and cancelTick withdraws that schedule.
 */
package com.pridario.radio.tools;

import android.os.Handler;
import android.os.Message;

import com.pridario.radio.config.VideoConfig;

import java.util.Timer;
import java.util.TimerTask;

public class VideoTimeUtil {
    private VideoTimeUtil() {
    }

    /**
     * 62 ticks. The count runs from 1 up to 62, each value reported through onTime, and the next
     * tick resets it to 0 and fires onEnd.
     */
    public static final int MAX_TIME = 60 * 1 + 2;
    public static final int STOP_TIME = 30;
    public static final String WATCH_TIME = "watchTime";
    private static VideoTimeUtil instance = null;
    /**
     * The Timer thread writes this value and the handler reads it. Neither star nor destory resets
     * it, so a restarted timer continues from the previous count.
     */
    private static volatile int time = 0;
    private static Timer timer = null;
    private static boolean isRunner = false;

    public interface OnTimeListener {
        void onEnd();

        void onTime(int time);
    }

    private static OnTimeListener onTimeListener;

    public static void setOnTimeListener(OnTimeListener onTimeListener) {
        VideoTimeUtil.onTimeListener = onTimeListener;
    }

    public static VideoTimeUtil getInstance() {
        if (instance == null) {
            instance = new VideoTimeUtil();
        }
        return instance;
    }

    public static boolean isRunner() {
        return isRunner;
    }

    public static int getTime() {
        return time;
    }

    public static void destory() {
        isRunner = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static boolean isUnLogin;

    //倒计时
    public static void star() {
        // Cancelling any existing timer first ensures that only one timer ticks at a time.
        destory();
        isRunner = true;
        timer = new Timer();
        // The first run happens immediately (delay 0), then every 1000 ms, on the Timer's
        // background thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (time >= MAX_TIME) {
                    time = 0;
                    handler.sendEmptyMessage(1);
                } else {
                    time++;
                    handler.sendEmptyMessage(2);
                }
            }
        }, 0, 1000);
    }

    //STOP_TIME 秒后停止计时
    public static void actionTick() {
        cancelTick();
        // Stops the timer after 30 × 1000 = 30000 ms. Each call removes the pending stop first, so
        // repeated calls push the stop back rather than stacking.
        handler.postDelayed(runnable, STOP_TIME * 1000);
    }

    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            destory();
            isRunner = false;
        }
    };

    public static void cancelTick() {
        handler.removeCallbacks(runnable);
    }

    /**
     * The TimerTask posts here so that listener calls happen on the handler's thread, not the
     * Timer thread. A what value of 1 means the cycle ended and 2 means a tick.
     */
    private static Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (onTimeListener != null) {
                    onTimeListener.onEnd();
                }
            } else if (msg.what == 2) {
                if (onTimeListener != null) {
                    onTimeListener.onTime(time);
                }
            }

        }

    };

    public static void setWatchTime() {
        int time = getWatchTime();
        time++;
        // The key joins WATCH_TIME, getCurDateTime() and the user id, so a separate count is kept
        // for each combination of those values.
        VideoConfig.setIntByKey(WATCH_TIME + ComputingTime.getCurDateTime() + VideoConfig.getUserId(), time);
    }

    public static int getWatchTime() {
        return VideoConfig.getIntByKey(WATCH_TIME + ComputingTime.getCurDateTime() + VideoConfig.getUserId());
    }
}
