package com.pridario.radio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.SendAuthCodeData;
import com.pridario.radio.entity.UserInfo;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.UserHttpManager;
import com.pridario.radio.tools.UserHelper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs on a free port of this machine and the config
 * URL points at it before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Each Robolectric sandbox has its own backend; the JVM-wide setting follows the class running.
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        System.setProperty("radio.config.url", backend.getConfigUrl());
    }

    /** A fresh app per test: the static default EventBus would still hold the screens of earlier tests. */
    @Before
    public void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds: HTTP replies come back on Volley's threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the replies in flight arrive for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    /** Logs in through the app's own code request and login, with the code the SMS stand-in got. */
    public static UserInfo loginAs(String phone) {
        await(() -> VideoConfig.getDynamicConfig() != null);
        AtomicReference<String> token = new AtomicReference<>();
        UserHttpManager.getInstance().authCode(phone, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                token.set(((SendAuthCodeData) result).getD().getToken());
            }
        });
        await(() -> token.get() != null);
        AtomicReference<UserInfo> user = new AtomicReference<>();
        UserHelper.login(phone, backend.lastCode(phone), token.get(), 0, new UserHelper.OnLoginListener() {
            @Override
            public void onRegister(UserInfo userInfo) {
            }

            @Override
            public void onLogin(UserInfo userInfo) {
                user.set(userInfo);
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onLogout() {
            }
        });
        await(() -> user.get() != null);
        return user.get();
    }
}
