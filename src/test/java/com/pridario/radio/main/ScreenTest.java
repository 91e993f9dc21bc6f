/*
 * Static helpers shared by the screen tests. reply runs one HTTP call with a listener that stores
 * its result and waits for it. start builds and sets up an activity, text reads a TextView's text,
 * idleFor moves the main looper's clock, and open clicks a view and returns the intent it started.
 * reply returns only once onSucces has delivered a non-null result.
 */
package com.pridario.radio.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pridario.radio.AppTest;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.OnHttpResponseListener;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.Consumer;

/** Base of the screen tests: the app's own calls awaited, texts on screen. */
public abstract class ScreenTest extends AppTest {

    @SuppressWarnings("unchecked")
    public static <T> T reply(Consumer<OnHttpResponseListener> call) {
        // A one-element array lets the anonymous listener hand the result back.
        Object[] reply = new Object[1];
        call.accept(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                reply[0] = result;
            }
        });
        await(() -> reply[0] != null);
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment.
        return (T) reply[0];
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static String text(View root, int id) {
        // The id must name a TextView under root, or the cast or lookup fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Moves the main looper's clock on through timers and countdowns. */
    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clicks the view and returns the intent it started. */
    public static Intent open(Activity activity, View view) {
        view.performClick();
        // Takes the next started intent from the queue; it is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }
}
