/*
 * Covers three things the main screen relies on: the sliding menu and its reaction to a mission
 * event, the runtime permission helper, and the app-wide connectivity receiver with offline HTTP
 * requests. The callbacks in every test are recorded as strings in the shared calls list, so each
 * final assertion checks both which callbacks arrived and their order. The app field is the
 * running Robolectric application cast to RaidoApplication, which owns netStateReceiver.
 */
package com.pridario.radio.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;

import com.pridario.radio.AppTest;
import com.pridario.radio.R;
import com.pridario.radio.RaidoApplication;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.event.EventShowMissionMessage;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.runtimepermissions.PermissionsManager;
import com.pridario.radio.runtimepermissions.PermissionsResultAction;
import com.pridario.radio.slidingmenu.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MainActivityTest extends AppTest {
    private final RaidoApplication app = (RaidoApplication) RuntimeEnvironment.getApplication();
    /**
     * JUnit 4 creates a new instance per test method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void menuSlidesAndMissionEventClosesItOnTheMissionTab() {
        loginAs("13800000701");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SlidingMenu menu = activity.getSlidingMenu();
        assertFalse(menu.isMenuShowing());
        activity.findViewById(R.id.leftMenuBtn).performClick();
        assertTrue(menu.isMenuShowing());
        // The content is child 1 of the menu; once open, it is shifted by the menu width minus
        // slidingmenu_offset, e.g. 480 − 60 = 420 px.
        await(() -> menu.getChildAt(1).getTranslationX() == menu.getWidth() - app.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset));
        // Posting the event on the default bus closes the menu at once, resets the shift to 0 and
        // selects pager item 1.
        EventBus.getDefault().post(new EventShowMissionMessage());
        assertFalse(menu.isMenuShowing());
        assertEquals(0, menu.getChildAt(1).getTranslationX(), 0);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void permissionsAskedOnlyForDeniedOnesAndResultsDelivered() {
        // Four permissions are granted before launch, so WRITE_EXTERNAL_STORAGE is the only denied
        // one and the launch request asks for it alone.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        request(activity);
        // Result 0 (PERMISSION_GRANTED) for request code 1 delivers onGranted to the pending
        // action; -1 (PERMISSION_DENIED) delivers onDenied with the permission name.
        activity.onRequestPermissionsResult(1, asked, new int[]{0});
        request(activity);
        activity.onRequestPermissionsResult(1, asked, new int[]{-1});
        // With everything granted, the third request answers onGranted without a result callback.
        shadowOf(app).grantPermissions(asked);
        request(activity);
        assertEquals("[granted, denied " + asked[0] + ", granted]", calls.toString());
    }

    /**
     * Each call registers a new action that appends its outcome to calls.
     */
    private void request(MainActivity activity) {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(activity, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                calls.add("denied " + permission);
            }
        });
    }

    @Test
    public void connectivityChangesReachListenersAndOfflineRequestsStop() {
        app.netStateReceiver.addOnSocketConncetingListener(new NetStateBroadcast.OnSocketConncetingListener() {
            @Override
            public void onConnecting(boolean isWifi) {
                calls.add("connecting " + isWifi);
            }

            @Override
            public void onDisConnect() {
                calls.add("disconnect");
            }
        });
        // The first broadcast uses Robolectric's default connected mobile network, so the listener
        // gets connecting with isWifi false.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> calls.size() == 1);
        // A disconnected mobile network becomes the active one, so the next broadcast reaches
        // onDisConnect.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        net.setActiveNetworkInfo(off);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> calls.size() == 2);
        await(() -> VideoConfig.getDynamicConfig() != null);
        // While offline, videoList calls onNetDisconnect instead of onSucces and shows the network
        // error toast; the assertion follows with no wait, so both happen within this call.
        VideoHttpManager.getInstance().videoList(0, 10, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                calls.add("success");
            }

            @Override
            public void onNetDisconnect() {
                calls.add("offline");
            }
        });
        assertEquals("[connecting false, disconnect, offline]", calls.toString());
        assertEquals("网络连接错误，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
