/*
 * Static helpers that keep the user's login state in VideoConfig. The login and updateDeviceId
 * methods call the HTTP managers, and on success they store the returned user, session key and
 * credentials through saveLoginUserData. The login and logout methods then broadcast a
 * LoginEventMessage on EventBus and notify an optional OnLoginListener. The isLogin methods read
 * that same stored state back to decide whether a user is signed in, and can open LoginActivity
 * when no one is.
 */
package com.pridario.radio.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.AddStartValueData;
import com.pridario.radio.entity.LoginData;
import com.pridario.radio.entity.UserInfo;
import com.pridario.radio.entity.event.LoginEventMessage;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.OnHttpResponseListener;
import com.pridario.radio.http.UserHttpManager;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.login.LoginActivity;

import de.greenrobot.event.EventBus;

public class UserHelper {

    /**
     * Time in milliseconds of the last autoLogin call that passed the throttle. It is static, so
     * every caller shares the same 2000 ms window.
     */
    public static long longinTime;


    //自动登录：读取设备Id和保存的登录凭据
    public static void autoLogin() {
        // Proceeds only when the stored auto-login flag is on and at least 2000 ms have passed.
        // Example: with longinTime 10000, a call at 11500 returns, while a call at 12000 proceeds
        // and stores 12000.
        if (VideoConfig.getBooleanByKey(VideoConfig.AUTO_LOGIN) && (System.currentTimeMillis() - longinTime) >= 2000) {
            longinTime = System.currentTimeMillis();
        } else {
            return;
        }
        String openId;
        String accessToken;
        String deviceId = JPushHelper.getDevicesId();
        System.out.println("deviceId = " + deviceId);
        // A nonzero login type means openId/accessToken credentials, and 0 means the
        // account/password pair. This mirrors the branch in the six-argument saveLoginUserData.
        if (VideoConfig.getLoginType() != 0) {
            openId = VideoConfig.getOpenId();
            accessToken = VideoConfig.getAccessToken();
        } else {
            openId = VideoConfig.getStringByKey(VideoConfig.LOGIN_ACCOUNT);
            accessToken = VideoConfig.getStringByKey(VideoConfig.LOGIN_PASS);
        }
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            return;
        }
    }

    //登录
    public static void login(final String userName, final String password, String token, final int login_type, final OnLoginListener listener) {
        UserHttpManager.getInstance().login(userName, password, token, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object user, boolean isCache) {
                LoginData loginData = (LoginData) user;
                // An s of 1 marks success. The user's key becomes the session key and auto-login
                // is switched on, and the event is posted before the listener is called.
                if (loginData.getS() == 1) {
                    UserInfo userInfo = loginData.getD().getUserinfo();
                    saveLoginUserData(userInfo, userName, password, userInfo.getKey(), true, login_type);
                    EventBus.getDefault().post(new LoginEventMessage(true));
                    if (listener != null) {
                        listener.onLogin(userInfo);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(loginData.getErr_str());
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onLogin(null);
                }
            }

            @Override
            public void onNetDisconnect() {
                if (listener != null) {
                    listener.onLogin(null);
                }
            }
        });
    }

    //更新设备Id
    public static void updateDeviceId(final Context context) {
        UserHttpManager.getInstance().updateDeviceId(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object user, boolean isCache) {
                // The credentials are read back from VideoConfig according to the current login
                // type and saved again unchanged, so only the user object and the session key are
                // refreshed before sign is called.
                LoginData loginData = (LoginData) user;
                if (loginData.getS() == 1) {
                    UserInfo userInfo = loginData.getD().getUserinfo();
                    int loginType = VideoConfig.getLoginType();
                    saveLoginUserData(userInfo, loginType != 0 ? VideoConfig.getOpenId() : VideoConfig.getStringByKey(VideoConfig.LOGIN_ACCOUNT), loginType != 0 ? VideoConfig.getAccessToken() : VideoConfig.getStringByKey(VideoConfig.LOGIN_PASS), userInfo.getKey(), true, loginType);
                    VideoHttpManager.getInstance().sign(new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object result, boolean b) {
                            AddStartValueData addStartValueData = (AddStartValueData) result;
                            // No reward dialog is shown when sign reports failure or a xinyue
                            // value of 0; any other value is shown as the gold amount.
                            if (addStartValueData.getS() != 1) {
                                return;
                            }
                            if(addStartValueData.getD().getXinyue()==0){
                                return;
                            }
                            new TimeHelpDialog.Builder(context).setTitle("签到奖励").setGold(addStartValueData.getD().getXinyue()).create().show();
                        }
                    });
                }
            }
        });
    }

    //注销
    public static void logout(OnLoginListener onLoginListener) {
        // Clears the session key and the stored user, and turns auto-login off. Because userinfo
        // is null, the four-argument overload leaves the stored account and password entries
        // untouched.
        saveLoginUserData(null, null, null, false);
        EventBus.getDefault().post(new LoginEventMessage(false));
        if (onLoginListener != null) {
            onLoginListener.onLogout();
        }
    }

    //保存登录的用户信息
    public static void saveLoginUserData(UserInfo userinfo, final String account, String key, boolean autoLogin) {
        VideoConfig.setSessionKey(key);
        VideoConfig.setLoginAccount(userinfo);
        VideoConfig.setBooleanByKey(VideoConfig.AUTO_LOGIN, autoLogin);
        // The account entries are written only when a user and a non-empty account are both given:
        // LOGIN_ACCOUNT gets the user's nickname and LOGIN_PASS gets the account argument.
        if (userinfo != null) {
            if (!TextUtils.isEmpty(account)) {
                VideoConfig.setStringByKey(VideoConfig.LOGIN_ACCOUNT, userinfo.getNickname());
                VideoConfig.setStringByKey(VideoConfig.LOGIN_PASS, account);
            }
        }
    }

    //保存登录的用户信息
    public static void saveLoginUserData(UserInfo user, final String name, String password, String key, boolean autoLogin, int login_type) {
        // The name and password go either to the account/password keys (type 0) or to
        // openId/accessToken (any other type). This is the split that autoLogin and updateDeviceId
        // read back.
        VideoConfig.setSessionKey(key);
        VideoConfig.setLoginAccount(user);
        VideoConfig.setBooleanByKey(VideoConfig.AUTO_LOGIN, autoLogin);
        VideoConfig.setLoginType(login_type);
        if (login_type == 0) {
            VideoConfig.setStringByKey(VideoConfig.LOGIN_ACCOUNT, name);
            VideoConfig.setStringByKey(VideoConfig.LOGIN_PASS, password);
        } else {
            VideoConfig.setOpenId(name);
            VideoConfig.setAccessToken(password);
        }
    }

    /**
     * In this file, onLogin and onFail are called from login, and onLogout is called from logout.
     */
    public interface OnLoginListener {

        public void onLogin(UserInfo user);

        public void onLogout();

        public void onRegister(UserInfo user);

        public void onFail(String msg);
    }

    public static boolean isLogin(BaseActivity that, boolean gotoLogin) {
        // All three must hold: a stored user, a non-empty session key, and a user id above 0. A
        // stored user with id 0 therefore counts as logged out.
        if (VideoConfig.getLoginAccount() != null && !TextUtils.isEmpty(VideoConfig.getSessionKey()) && VideoConfig.getLoginAccount().getId() > 0) {
            return true;
        } else {
            // LoginActivity is opened only when gotoLogin is true and an activity is given; false
            // is returned either way.
            if (gotoLogin) {
                if (that != null) {
                    that.startActivity(new Intent(that, LoginActivity.class));
                }
            }
        }
        return false;
    }

    /**
     * Same check as above, but it launches login for a result, so the caller's onActivityResult
     * receives requestCode.
     */
    public static boolean isLogin(BaseActivity that, boolean gotoLogin, final int requestCode) {
        if (VideoConfig.getLoginAccount() != null && !TextUtils.isEmpty(VideoConfig.getSessionKey()) && VideoConfig.getLoginAccount().getId() > 0) {
            return true;
        } else {
            if (gotoLogin) {
                if (that != null) {
                    that.startActivityForResult(new Intent(that, LoginActivity.class), requestCode);
                }
            }
        }
        return false;
    }


}
