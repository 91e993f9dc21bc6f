/*
 * Builds and sends the current user's account, wallet, feedback and reward-check requests through
 * the inherited requestGetHttp and requestPostHttp helpers. Each call names the entity class the
 * reply is parsed into and hands the outcome to the caller's OnHttpResponseListener. Every method
 * fills a parameter map, turns it into an endpoint URL with HttpUrlUtils and returns at once, so
 * results arrive only through the listener. getRedPacket and isGetTimesXinyue use the same
 * time-and-user signature as VideoHttpManager, reusing its SIGN constant.
 */
package com.pridario.radio.http;

import android.os.Build;

import com.pridario.radio.RaidoApplication;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.AddStartValueData;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.entity.GetTimesGoldData;
import com.pridario.radio.entity.LoginData;
import com.pridario.radio.entity.SendAuthCodeData;
import com.pridario.radio.entity.WithDrawListData;
import com.pridario.radio.file.RootFile;
import com.pridario.radio.tools.JPushHelper;

import java.util.HashMap;
import java.util.Map;

public class UserHttpManager extends BaseHttpManage {
    
    private static UserHttpManager mUserHttpManager ;
    /**
     * Lazily creates one shared instance from the static mApplication on the first call; later
     * calls return that same object.
     */
    public static UserHttpManager getInstance() {
        if (mUserHttpManager == null) {
            mUserHttpManager = new UserHttpManager(mApplication) ;
        }
        return mUserHttpManager;
    }
    
    public UserHttpManager(RaidoApplication application) {
        super(application);
    }
    
    public void authCode(String phone, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("phone", phone) ;
        requestGetHttp(SendAuthCodeData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URLS, "?c=user&a=send", map), l);
    }
    
    public void login(String phone, String authCode, String token, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("p1", phone) ;
        map.put("verify", authCode) ;
        map.put("token", token) ;
        map.put("device_id", JPushHelper.getDevicesId());
        // A null map leaves every field out of the URL; phone, code, token and the device id read
        // from JPushHelper at call time reach requestPostHttp only through map.
        requestPostHttp(map, LoginData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URLS, "?c=user&a=login", null), l);
    }
    
    public void updateDeviceId(OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("device_id", JPushHelper.getDevicesId());
        requestGetHttp(LoginData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URLS, "?c=user&a=updateDeviceId", map), l);
    }

    /**
     * The caller builds the whole field map; nothing is added here.
     */
    public void updateUserInfo(Map<String, Object> map, OnHttpResponseListener l) {
        requestPostHttp(map, BaseEntity.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URLS, "?c=user&a=updateUserInfo", null), l);
    }

    /**
     * 领取红包
     * @param l
     */
    public void getRedPacket(OnHttpResponseListener l) {
        // Starts from HttpUrlUtils.getParamsMap rather than an empty map, then adds the signed
        // fields on top.
        Map<String, Object> map = HttpUrlUtils.getParamsMap();
        long currentTime = System.currentTimeMillis();
        // ct is the time in whole seconds, e.g. 1234567890123 ms becomes 1234567890; the same ct
        // goes into both the ct field and the signed text, so it must be computed once.
        int ct = (int) (currentTime / 1000);
        map.put("ct", ct);
        // For user 42 the signed text is "42|1234567890|" followed by VideoHttpManager.SIGN, and
        // its RootFile.md5 digest is sent as sign.
        String signCode = VideoConfig.getUserId() + "|" + ct + "|" + VideoHttpManager.SIGN;
        map.put("sign", RootFile.md5(signCode));
        requestPostHttp(map, AddStartValueData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URLS, "?c=wallet&a=getRedPacket", null), l);
    }

    /**
     * 提现记录
     * @param l
     */
    public void withDrawList(int page, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("page", page);
        requestGetHttp(WithDrawListData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.WALLET_URLS, "?c=wallet&a=withdrawList", map), l);
    }

    /**
     * 反馈
     * @param l
     */
    public void feedback(String content, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("content", content);
        // The OS release, device model and app version go along with the content, so each feedback
        // entry carries its environment.
        map.put("os", Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        map.put("app_version", VideoConfig.version);
        requestGetHttp(BaseEntity.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URLS, "?c=user&a=feedback", map), l);
    }

    /**
     * 判断次数是否可领取心悦值
     * @param l
     */
    public void isGetTimesXinyue(OnHttpResponseListener l) {
        Map<String, Object> map = HttpUrlUtils.getParamsMap();
        long currentTime = System.currentTimeMillis();
        // Same ct and sign construction as getRedPacket, but sent in a GET query on XINYUE_URLS.
        int ct = (int) (currentTime / 1000);
        map.put("ct", ct);
        String signCode = VideoConfig.getUserId() + "|" + ct + "|" + VideoHttpManager.SIGN;
        map.put("sign", RootFile.md5(signCode));
        requestGetHttp(GetTimesGoldData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.XINYUE_URLS, "?c=xinyue&a=isGetTimesXinyue", map), l);
    }
}
