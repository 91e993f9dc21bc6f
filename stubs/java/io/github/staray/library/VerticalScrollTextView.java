// Stand-in for VerticalScrollTextView (io.github.staray.library): a TextView that shows one text of
// its list at a time and scrolls up to the next one every few seconds.
package io.github.staray.library;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView {
    private static final long INTERVAL = 3000;
    private final Handler handler = new Handler();
    private final List<String> list = new ArrayList<>();
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            setText(list.get(index++ % list.size()));
            TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
            animation.setDuration(500);
            startAnimation(animation);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<String> list) {
        this.list.clear();
        this.list.addAll(list);
        index = 0;
    }

    public void start() {
        stop();
        if (!list.isEmpty()) {
            handler.post(next);
        }
    }

    public void stop() {
        handler.removeCallbacks(next);
    }
}
