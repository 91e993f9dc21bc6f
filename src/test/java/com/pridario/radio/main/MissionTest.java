/*
 * Exercises the mission tab, the xinyue history screen and the watch-time rewards for a fresh
 * logged-in user whose activity is created through the app's own HTTP calls via reply. Each action
 * is awaited before the screen under test opens, so the shown values follow from those actions.
 * The rewards add up: signing gives 50 and a like 2, hence 52, and a comment brings it to 57.
 * Dialogs are read through ShadowDialog, and the watch timer is moved by writing VideoTimeUtil's
 * static time field.
 */
package com.pridario.radio.main;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.entity.WalletData;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.invite.InviteActivity;
import com.pridario.radio.login.LoginActivity;
import com.pridario.radio.tools.VideoTimeUtil;
import com.pridario.radio.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalTime;

public class MissionTest extends ScreenTest {

    @Test
    public void missionsShowTheDayRefreshAndLinkOut() throws Exception {
        loginAs("13800001101");
        VideoHttpManager http = VideoHttpManager.getInstance();
        // sign (50) plus one like (2) makes the 52 awaited on the mission tab.
        reply(http::sign);
        reply(l -> http.collectAndUp(1, 1, l));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        activity.findViewById(R.id.missionTitle).performClick();
        assertEquals(1, pager.getCurrentItem());
        View view = activity.homeFragment.missionFragment.getView();
        await(() -> text(view, R.id.currentStartValueText).equals("52"));
        assertEquals("第001期", text(view, R.id.viewNumText));
        assertEquals("10000", text(view, R.id.moneyText));
        assertEquals("0.00", text(view, R.id.currentMoneyText));
        assertEquals("(1/10)", text(view, R.id.praiseVideoNumText));
        // After its first five characters, missionTimeText is a clock time; it must equal the
        // seconds left until midnight within 5 s, e.g. at 20:00:00 it shows 04:00:00, that is
        // 14400 s.
        int shown = LocalTime.parse(text(view, R.id.missionTimeText).substring(5)).toSecondOfDay();
        assertTrue(Math.abs(86400 - LocalTime.now().toSecondOfDay() - shown) < 5);

        // A comment on video 2 adds 5 to 52 and completes one of the ten comment tasks.
        reply(l -> http.addComment(2, "好看", 0, l));
        // The private refresh listener is called by reflection to refresh the way a pull-down
        // gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        await(() -> text(view, R.id.commentVideoNumText).equals("(1/10)"));
        assertEquals("57", text(view, R.id.currentStartValueText));

        int[] links = {R.id.startValueListBtn, R.id.walletBtn, R.id.inviteBtn, R.id.bindPhoneBtn};
        Class<?>[] screens = {StartValueActivity.class, WalletActivity.class, InviteActivity.class, LoginActivity.class};
        Intent intent = null;
        // Each link starts its screen; the last intent, from bindPhoneBtn, must carry
        // IS_BIND_PHONE set to true.
        for (int i = 0; i < 4; i++) {
            intent = open(activity, view.findViewById(links[i]));
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        assertTrue(intent.getBooleanExtra(LoginActivity.IS_BIND_PHONE, false));
        // watchVideoBtn takes the pager back to the feed tab.
        view.findViewById(R.id.watchVideoBtn).performClick();
        assertEquals(0, pager.getCurrentItem());
        controller.destroy();
    }

    @Test
    public void xinyueHistoryPagesUntilAnEmptyPage() {
        loginAs("13800001201");
        // A user with no rewards yet gets the empty view.
        StartValueActivity none = start(StartValueActivity.class);
        await(() -> none.emptyView.getVisibility() == View.VISIBLE);

        VideoHttpManager http = VideoHttpManager.getInstance();
        reply(http::sign);
        // 30 watch rewards, one sign and one like make 32 rows: the first page holds 30, the
        // scroll to 29 brings the other 2, and the scroll to 31 gets an empty page that sets
        // isNoMoreData.
        for (int i = 0; i < 30; i++) reply(http::addWatchVideoTime);
        reply(l -> http.collectAndUp(3, 1, l));
        StartValueActivity activity = start(StartValueActivity.class);
        await(() -> activity.adapter.getItemCount() == 30);
        for (int end : new int[]{29, 31}) {
            activity.recyclerView.smoothScrollToPosition(end);
            idleFor(2);
            await(() -> activity.adapter.getItemCount() == 32);
        }
        await(() -> activity.isNoMoreData);
        // Rows are newest first: the like is row 0 and the sign, done first, is row 31.
        assertEquals("点赞奖励+2", row(activity.adapter, 0));
        assertEquals("观看视频奖励+10", row(activity.adapter, 1));
        assertEquals("签到奖励+50", row(activity.adapter, 31));
    }

    /**
     * Binds the position into a freshly created holder and joins its title and value texts.
     */
    private static String row(StartValueAdapter adapter, int position) {
        StartValueAdapter.ViewHolder holder = adapter.createViewHolder(null, 0);
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView, R.id.titleText) + text(holder.itemView, R.id.valueText);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watchTimeAndHomeTimerRewardsAndRedPacket() throws Exception {
        loginAs("13800001701");
        // Nine calls to setWatchTime are made before launch; the home timer then shows 00:00.
        for (int i = 0; i < 9; i++) VideoTimeUtil.setWatchTime();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        await(() -> text(activity, R.id.timeGoldView).equals("00:00"));

        // The feed started the watch timer; skip to the end of its minute.
        Field time = VideoTimeUtil.class.getDeclaredField("time");
        time.setAccessible(true);
        time.setInt(null, VideoTimeUtil.MAX_TIME);
        await(() -> "+10心悦值".equals(reward("观看奖励")));
        View panel = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RedPackegDialog).findFirst().get().getWindow().getDecorView();
        assertTrue(whole(panel.findViewById(R.id.openRedPackedBtn)));
        panel.findViewById(R.id.openRedPackedBtn).performClick();
        await(() -> panel.findViewById(R.id.openedLayout).getVisibility() == View.VISIBLE);
        idleFor(1);
        assertTrue(whole(panel.findViewById(R.id.redPackegBtn)));
        assertEquals(1, ((TextView) panel.findViewById(R.id.getMoneyText)).getLineCount());
        WalletData wallet = reply(VideoHttpManager.getInstance()::walletDetail);
        // The shown amount is the wallet money divided by 100 with two decimals, e.g. 1234 gives
        // "12.34元".
        assertEquals(String.format("%.2f元", wallet.getD().getData().getMoney() / 100.0), text(panel, R.id.getMoneyText));

        // Back to the feed with the countdown ended: the time reward is claimed.
        activity.findViewById(R.id.missionTitle).performClick();
        activity.findViewById(R.id.videoTitle).performClick();
        await(() -> "+20心悦值".equals(reward("时段奖励")));
        // The restarted mm:ss countdown compares correctly as a string; it starts above 09:50 and
        // is lower after three seconds.
        await(() -> text(activity, R.id.timeGoldView).compareTo("09:50") > 0);
        String next = text(activity, R.id.timeGoldView);
        idleFor(3);
        assertTrue(text(activity, R.id.timeGoldView).compareTo(next) < 0);
        controller.destroy();
    }

    /** Whether the view shows whole on screen, with a size to tap. */
    private static boolean whole(View view) {
        // getGlobalVisibleRect is false when nothing is visible, and a clipped view gives a
        // smaller rect than its own size.
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** The reward a shown TimeHelpDialog with the title gives. */
    private static String reward(String title) {
        // Returns null when no shown dialog has a timeHelpTitle with this text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.timeHelpTitle);
            if (t != null && t.getText().toString().equals(title)) return text(d.getWindow().getDecorView(), R.id.timeHelpGold);
        }
        return null;
    }
}
