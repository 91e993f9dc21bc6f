package com.pridario.radio.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pridario.radio.AppTest;
import com.pridario.radio.R;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.UserInfo;
import com.pridario.radio.main.MainActivity;
import com.pridario.radio.setting.SettingActivity;
import com.yuyh.library.imgsel.ISListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;

import stubs.media.MediaServer;

public class AccountTest extends AppTest {

    /**
     * text and type cast the view to TextView, so the id must name one.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Only the latest toast is read, so each check must directly follow the action that raised it.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the phone, requests a code and types the code the SMS stand-in got; returns the code. */
    static String requestCode(Activity a, String phone) {
        type(a, R.id.phoneInput, phone);
        click(a, R.id.authCodeText);
        // The countdown label appears only once the code request has gone out, so the code is read
        // from the backend after it.
        await(() -> text(a, R.id.authCodeText).endsWith("秒后重发"));
        type(a, R.id.inputAuthCode, backend.lastCode(phone));
        return backend.lastCode(phone);
    }

    @Test
    public void job6LoginWithSmsCode() {
        await(() -> VideoConfig.getDynamicConfig() != null);
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
        View tip = m.get().findViewById(R.id.homeUnloginTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        assertEquals("登录", text(a, R.id.titleText));
        // Ten digits are rejected before any request; pressing the action button before a code was
        // requested gives its own toast.
        type(a, R.id.phoneInput, "1390000060");
        click(a, R.id.authCodeText);
        assertEquals("请输入正确的手机号", toast());
        click(a, R.id.actionBtn);
        assertEquals("请先获取验证码", toast());

        String code = requestCode(a, "13900000601");
        // Reading 58 means the countdown has run two seconds. A click now must not send a new
        // code, so the backend's last code stays the same.
        await(() -> text(a, R.id.authCodeText).equals("58秒后重发"));
        click(a, R.id.authCodeText); // no new code during the countdown
        settle(300);
        assertEquals(code, backend.lastCode("13900000601"));
        // Dropping the first digit gives a wrong code, which is refused with a toast.
        type(a, R.id.inputAuthCode, code.substring(1));
        click(a, R.id.actionBtn);
        assertEquals("请输入正确的验证码", toast());
        type(a, R.id.inputAuthCode, code);
        click(a, R.id.actionBtn);
        // Login ends by finishing the activity, and the main screen's not-logged-in tip hides
        // without the main activity being recreated.
        await(a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("13900000601", VideoConfig.getLoginAccount().getPhone());
        assertTrue(VideoConfig.getLoginAccount().getId() > 0);
        assertEquals(View.GONE, tip.getVisibility());
        c.destroy();
        m.destroy();
    }

    @Test
    public void job7BindPhoneFromSettings() {
        // Binding starts from a logged-in account; the settings phone row opens LoginActivity with
        // an intent that puts it in bind mode.
        UserInfo user = loginAs("13900000701");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.phoneLayout);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity a = c.get();
        assertEquals("绑定手机号", text(a, R.id.titleText));
        assertEquals("提交", text(a, R.id.actionBtn));
        // The code is requested for the new phone, and submitting binds that phone to the current
        // account.
        requestCode(a, "13900000702");
        click(a, R.id.actionBtn);
        await(a::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("13900000702", VideoConfig.getLoginAccount().getPhone());
        c.destroy();
        // the backend bound it: the new phone logs into the same account
        assertEquals(user.getId(), loginAs("13900000702").getId());
    }

    @Test
    public void job8ProfileNicknameAndAvatar() throws Exception {
        // The registration date shows today's date, and the phone is masked in its middle four
        // digits.
        UserInfo user = loginAs("13900000801");
        UserDataActivity a = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        assertEquals(user.getNickname(), text(a, R.id.nickNameText));
        assertEquals("139****0801", text(a, R.id.phoneText));
        assertEquals(LocalDate.now().toString(), text(a, R.id.regTimeText));

        click(a, R.id.nickNameLayout);
        Intent edit = shadowOf(a).getNextStartedActivity();
        EditDataActivity e = Robolectric.buildActivity(EditDataActivity.class, edit).setup().get();
        assertEquals(user.getNickname(), text(e, R.id.editInput));
        // Whitespace-only input is refused and the editor stays open; surrounding spaces are
        // trimmed from an accepted name.
        type(e, R.id.editInput, "  ");
        click(e, R.id.confimBtn);
        assertEquals("请输入内容", toast());
        assertFalse(e.isFinishing());
        type(e, R.id.editInput, " 新昵称 ");
        click(e, R.id.confimBtn);
        // Hands the editor's result back to the profile screen, which then shows and stores the
        // new nickname.
        shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        await(() -> text(a, R.id.nickNameText).equals("新昵称"));
        assertEquals("新昵称", VideoConfig.getLoginAccount().getNickname());

        // The avatar upload goes to a separate media stub, found through the radio.media.url
        // property. The finally block stops the stub and clears the property so later tests don't
        // use it.
        MediaServer media = MediaServer.start(0);
        System.setProperty("radio.media.url", media.getEndpoint());
        try {
            File img = File.createTempFile("face", ".png");
            // The file starts with the PNG signature bytes; the rest is arbitrary.
            Files.write(img.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            click(a, R.id.headLayout);
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(ISListActivity.class.getName(), pick.getComponent().getClassName());
            ISListActivity picker = Robolectric.buildActivity(ISListActivity.class, pick).setup().get();
            // The picker itself starts a system picker. That result carries the file URI, and the
            // picker's own result is then passed on to the profile screen.
            Intent system = shadowOf(picker).getNextStartedActivity();
            shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
            shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            // Waits until the stored avatar is a URL on the media stub; downloading it must return
            // the exact file bytes.
            await(() -> VideoConfig.getLoginAccount().getAvatar() != null
                    && VideoConfig.getLoginAccount().getAvatar().startsWith(media.getEndpoint()));
            try (InputStream in = new URL(VideoConfig.getLoginAccount().getAvatar()).openStream()) {
                assertArrayEquals(Files.readAllBytes(img.toPath()), in.readAllBytes());
            }
        } finally {
            media.stop();
            System.clearProperty("radio.media.url");
        }
    }

    @Test
    public void job9DeviceSignInAndLogout() {
        // A stale nickname is stored locally. Opening the main screen shows the sign-in reward
        // dialog and replaces the local account with the backend's, restoring the real nickname.
        UserInfo user = loginAs("13900000901");
        UserInfo stale = VideoConfig.getLoginAccount();
        stale.setNickname("旧");
        VideoConfig.setLoginAccount(stale);
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = m.get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("签到奖励", ((TextView) d.findViewById(R.id.timeHelpTitle)).getText().toString());
        assertEquals("+50心悦值", ((TextView) d.findViewById(R.id.timeHelpGold)).getText().toString());
        assertEquals(user.getNickname(), VideoConfig.getLoginAccount().getNickname());

        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View out = s.findViewById(R.id.loginOut);
        assertEquals(View.VISIBLE, out.getVisibility());
        // Logout hides the button, clears the account to id 0, and switches the still-open main
        // screen to its logged-out state.
        out.performClick();
        assertEquals(View.GONE, out.getVisibility());
        assertEquals(0, VideoConfig.getLoginAccount().getId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.homeUnloginTip).getVisibility());
        assertEquals("点击登录", text(main, R.id.userNameText));
        m.destroy();
    }
}
