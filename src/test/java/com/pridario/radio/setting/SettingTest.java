/*
 * Walks the settings screen of a logged-in user: clearing the cache, the size shown after a file
 * is written, the About and feedback screens, the bind-phone entry and logout. Screens reached by
 * a click are built from the intent that open returns, so each step checks both the launch and the
 * screen it leads to.
 */
package com.pridario.radio.setting;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pridario.radio.R;
import com.pridario.radio.file.RootFile;
import com.pridario.radio.login.LoginActivity;
import com.pridario.radio.main.ScreenTest;
import com.pridario.radio.tools.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class SettingTest extends ScreenTest {

    @Test
    public void settingsAboutFeedbackCacheBindAndLogout() throws Exception {
        loginAs("13800001601");
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.clearCacheBtn).performClick();
        assertEquals("0.00M", text(setting, R.id.cacheText));
        assertEquals(0, RootFile.getCacheFiles().list().length);
        // 2 << 20 is 2,097,152 bytes, 2 MiB.
        Files.write(RootFile.getCacheFiles().toPath().resolve("big"), new byte[2 << 20]);
        // A fresh activity is started because the first one's size text was computed before the
        // write.
        SettingActivity again = start(SettingActivity.class);
        assertEquals("2.0M", text(again, R.id.cacheText));

        Intent intent = open(setting, setting.findViewById(R.id.aboutBtn));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Radio Android V3.1.0", text(about, R.id.appNameText));

        intent = open(setting, setting.findViewById(R.id.feedBackBtn));
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        EditText content = feedback.findViewById(R.id.contentInput);
        // Whitespace-only text is refused with a toast before anything is sent.
        content.setText("   ");
        feedback.findViewById(R.id.sendBtn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        content.setText("  播放很流畅 1601 ");
        feedback.findViewById(R.id.sendBtn).performClick();
        // Sending does not finish at once, so the test waits until the feedback screen finishes
        // before reading the toast and the backend.
        await(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.feedbacks().contains("播放很流畅 1601"));

        // The phone row opens LoginActivity in bind mode rather than a settings screen.
        intent = open(setting, setting.findViewById(R.id.phoneLayout));
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(LoginActivity.IS_BIND_PHONE, false));

        setting.findViewById(R.id.loginOut).performClick();
        // Logging out hides the logout button itself and leaves no user logged in.
        assertEquals(View.GONE, setting.findViewById(R.id.loginOut).getVisibility());
        assertFalse(UserHelper.isLogin(null, false));
    }
}
