/*
 * Checks push handling inside the Robolectric app. The manifest must route the JPush message
 * action to JpushMessageReceiver and the operation-result action to JPushCloudReceiver. Each
 * broadcast sent through send is judged only by what the receivers log or print once the main
 * looper has drained. Taps, ad messages with and without data.time, and an alias result run in
 * turn in one test, so logs for a tag build up across the steps.
 */
package com.pridario.radio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pridario.radio.AppTest;
import com.pridario.radio.tools.JPushHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Takes the first receiver the package manager resolves for the action within this package; an
     * action with no receiver makes get(0) throw.
     */
    private String receiverOf(String action) {
        return app.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0)
                .get(0).activityInfo.name;
    }

    private String send(Intent intent, String tag) {
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so the receivers have not run until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Each entry is its message followed by its throwable, so an entry logged without one ends
        // in "null". Entries for a tag are kept for the whole test, not just this send.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg + l.throwable).collect(Collectors.joining("\n"));
    }

    @Test
    public void manifestReceiversTakeRegistrationMessagesAndTaps() {
        assertEquals(JpushMessageReceiver.class.getName(), receiverOf("cn.jpush.android.intent.MESSAGE_RECEIVED"));
        assertEquals(JPushCloudReceiver.class.getName(), receiverOf(JPushInterface.ACTION_RECEIVE_MESSAGE));
        String log = send(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA",
                "{\"open_activity\":{\"type\":\"sp\",\"data\":\"{'sp_id':'1'}\"}}"), "JpushMessageReceiver");
        // The registration JPushHelper.init sent at the start, then the tap.
        assertTrue(log, log.contains("接收Registration Id : " + JPushHelper.getDevicesId()));
        assertTrue(log, log.contains("value: [open_activity - {\"type\":\"sp\""));
        assertTrue(log, log.contains("用户点击打开了通知"));
        // A tap whose extra names no type goes through without a throw.
        AppPushHelper.handlePushNotification(app, "", "", "{\"open_activity\":{}}");

        String ad = "{\"en\":\"ad\",\"data\":{\"time\":5}}";
        log = send(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", ad), "AppPushHelper");
        // An exact match holds only because this is the first AppPushHelper entry of the test;
        // "null" is the absent throwable.
        assertEquals("推送内容：" + ad + "null", log);
        // An ad message needs data.time: without it handling stops with the error logged.
        log = send(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "{\"en\":\"ad\"}"), "AppPushHelper");
        // contains, since the entry from the ad above is still in the tag's log; the match needs a
        // message ending in "AppPushHelper" logged with a JSONException.
        assertTrue(log, log.contains("AppPushHelperorg.json.JSONException"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream std = System.out;
        // The alias result is printed to standard output rather than logged, so output is captured
        // here and restored in finally even if the send throws.
        System.setOut(new PrintStream(out));
        try {
            // The log read for the empty tag is ignored; only the printed output is checked.
            send(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).putExtra(JPushInterface.EXTRA_OPERATION, "alias")
                    .putExtra(JPushInterface.EXTRA_ALIAS, "u7"), "");
        } finally {
            System.setOut(std);
        }
        assertTrue(out.toString(), out.toString().contains("onAliasOperatorResult = JPushMessage{alias='u7'"));
    }
}
