/*
 * Opens the sliding left menu of the main screen and checks where the header and each row lead,
 * first logged out and then logged in. The opens helper clicks a view on main and compares the
 * class of the next started activity, so main must be set before the helper is called.
 */
package com.pridario.radio.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.pridario.radio.AppTest;
import com.pridario.radio.R;
import com.pridario.radio.invite.InviteActivity;
import com.pridario.radio.login.LoginActivity;
import com.pridario.radio.login.UserDataActivity;
import com.pridario.radio.setting.SettingActivity;
import com.pridario.radio.wallet.WalletActivity;
import com.pridario.radio.wallet.WithDrawListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LeftMenuTest extends AppTest {

    /**
     * Set by the test before opens runs; opens reads views and started intents from it.
     */
    MainActivity main;

    void opens(int id, Class<?> target) {
        main.findViewById(id).performClick();
        assertEquals(target.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job10MenuHeaderAndRows() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        main.getSlidingMenu().showMenu();
        TextView name = main.findViewById(R.id.userNameText);
        // Logged out, the header shows the "tap to log in" text, and the avatar leads to login.
        assertEquals("点击登录", name.getText().toString());
        opens(R.id.roundImageHead, LoginActivity.class);
        opens(R.id.settingBtn, SettingActivity.class);
        opens(R.id.walletBtn, WalletActivity.class);
        opens(R.id.inviteBtn, InviteActivity.class);
        opens(R.id.withDrawListBtn, WithDrawListActivity.class);

        // Logging in updates the same header TextView to the user's nickname, and the avatar then
        // leads to the user data screen.
        String nickname = loginAs("13900001001").getNickname();
        assertEquals(nickname, name.getText().toString());
        opens(R.id.roundImageHead, UserDataActivity.class);
        c.destroy();
    }
}
