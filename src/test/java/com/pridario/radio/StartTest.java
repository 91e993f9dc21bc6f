package com.pridario.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.http.HttpUrlUtils;
import com.pridario.radio.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void startFetchesConfigAndOpensHomeWithMenuAndTabs() {
        // Each test's application starts with empty preferences: the config stored there came from this start.
        await(() -> !VideoConfig.getStringByKey(VideoConfig.getConfigKey()).isEmpty());
        String userUrl = HttpUrlUtils.getActionUrl(HttpUrlUtils.USER_URLS, "?c=user&a=send");
        assertTrue(userUrl, userUrl.startsWith("http://localhost:" + backend.getPort() + "/"));
        // The requests' device id is hashed, also on a device with no wlan0.
        String deviceId = VideoConfig.getUserParams().split(",")[2];
        assertTrue(deviceId, deviceId.matches("\\d+"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.menu_frame));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        // A visitor's missions tab shows the day's period and pool, and no toast asks for a login.
        TextView period = activity.findViewById(R.id.viewNumText);
        await(() -> period.getText().toString().equals("第001期"));
        assertEquals("10000", ((TextView) activity.findViewById(R.id.moneyText)).getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }
}
