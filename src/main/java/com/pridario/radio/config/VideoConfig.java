/*
 * Keeps app-wide settings in static state: one SharedPreferences file named by DATA_NAME, the app
 * version, a cached DynamicConfig, a Context and a single Toast. initConfig must run first with a
 * real Context, because most typed get/set helpers call initConfig again with the stored
 * configContext, re-opening the preferences and re-reading versionName before each read or commit.
 * Account, session, open id, token and login type are thin wrappers over those helpers.
 * getUserParams joins a fixed 1, the version, a CRC32-hashed device identifier from getMacAddr and
 * the session key into one comma-separated string. The identifier prefers a real Wi-Fi MAC,
 * otherwise reuses or creates a value in the macAddress.txt cache file.
 */
package com.pridario.radio.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pridario.radio.entity.DynamicConfig;
import com.pridario.radio.entity.UserInfo;
import com.pridario.radio.file.RootFile;
import com.pridario.radio.http.BaseHttpManage;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.zip.CRC32;

/**
 * 配置类
 */
public class VideoConfig {
    /**
     * Public and mutable, so callers can change it at runtime; isDebug() only reads it.
     */
    public static boolean isDebug = true;

    public static boolean isDebug() {
        return isDebug;
    }

    //缓存文件名称
    public static final String DATA_NAME = "videoData";

    //缓存请求头
    public static final String HEAD_KEY = "user-param";

    //设备标识
    public static final String DEVICE_ID = "device_id";

    //缓存登录的账户
    public static final String LOGIN_ACCOUNT = "loginAccount";

    //缓存登录的密码
    public static final String LOGIN_PASS = "loginPass";

    //是否自动登陆
    public static final String AUTO_LOGIN = "autoLogin";

    /**
     * Opened in MULTI_PROCESS mode by initConfig and replaced, with the editor below, on every
     * initConfig call.
     */
    private static SharedPreferences sharedPreferences;//存储sp对象
    private static SharedPreferences.Editor sharedPreferencesEditor;//存储sp接口对象
    /**
     * Set by initConfig and reused by every helper that re-runs initConfig and by showMsg, so it
     * must be non-null before those run.
     */
    private static Context configContext;//APP请求上下文环境

    /**
     * Default until initConfig reads the package versionName; it feeds getConfigKey and
     * getUserParams.
     */
    public static String version = "3.1.0";//版本号

    /**
     * Cached after the first successful getDynamicConfig and stays null while parsing fails.
     */
    private static DynamicConfig dynamicConfig;//动态配置对象

    private static final String KEY_OPEN_ID = "openid";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Captured once at class load and used as the fallback device identifier, so it is stable
     * within this process but differs between runs unless saved to macAddress.txt.
     */
    private static long time = System.currentTimeMillis();

    //初始化配置
    public static void initConfig(Context context) {
        // Runs again on nearly every typed accessor call, so each call re-fetches the preferences
        // and gets a fresh editor.
        sharedPreferences = context.getSharedPreferences(DATA_NAME, Context.MODE_MULTI_PROCESS);
        sharedPreferencesEditor = sharedPreferences.edit();
        configContext = context;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // If the lookup throws, version keeps its previous value, e.g. "3.1.0" on the first
            // run.
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取配置地址Key
     *
     * @return
     */
    public static String getConfigKey() {
        // With version "3.1.0" the key is "configKey3.1.0", so a saved config is looked up per app
        // version.
        return "configKey" + version;
    }

    /**
     * 获取动态配置
     *
     * @return
     */
    public static DynamicConfig getDynamicConfig() {
        // Only the first call, or calls after a failed parse, reach this step; later calls return
        // the cached object.
        if (dynamicConfig == null) {//第一次进APP时走
            try {
                // Passes the config URL and the JSON stored under getConfigKey() to
                // BaseHttpManage.pareData; any exception leaves dynamicConfig null, and this
                // method then returns null.
                setDynamicConfig(BaseHttpManage.pareData(getConfigUrl(), getStringByKey(getConfigKey()), DynamicConfig.class));//转换配置
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dynamicConfig;
    }

    /**
     * 设置动态配置
     *
     * @return
     */
    public static void setDynamicConfig(DynamicConfig config) {
        // Accepts null, which makes the next getDynamicConfig call parse again.
        dynamicConfig = config;
    }

    /**
     * 获取登录对象
     *
     * @return
     */
    public static UserInfo getLoginAccount() {
        // An unset key arrives here as the empty string from getStringByKey.
        UserInfo userInfo = UserInfo.toUserinfo(getStringByKey(USER_INFO));//将SP里存储的bean json 转换成UserInfo
        if (userInfo == null) {
            // When toUserinfo yields null, an empty UserInfo is returned instead, so this method
            // never returns null.
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * 设置登录对象
     */
    public static void setLoginAccount(UserInfo userInfo) {
        // Stores the JSON from UserInfo.tojson under USER_INFO, which getLoginAccount reads back.
        setStringByKey(USER_INFO, UserInfo.tojson(userInfo));
    }

    public static final String SESSION_KEY = "session_key";
    public static final String USER_INFO = "userInfo";

    /**
     * 获取session_key
     *
     * @return
     */
    public static String getSessionKey() {
        String sessionKey = getStringByKey(SESSION_KEY);
        // A missing or empty stored value is replaced by the literal "abcd", so this method never
        // returns empty.
        sessionKey = TextUtils.isEmpty(sessionKey) ? "abcd" : sessionKey;
        return sessionKey;
    }

    /**
     * 设置session_key
     */
    public static void setSessionKey(String sessionKey) {
        // null is stored as the empty string, which getSessionKey later maps to "abcd".
        sessionKey = TextUtils.isEmpty(sessionKey) ? "" : sessionKey;
        setStringByKey(SESSION_KEY, sessionKey);
    }

    /**
     * 获取唯一标识码
     *
     * @return
     */
    public static String getOpenId() {
        return getStringByKey(KEY_OPEN_ID);
    }

    /**
     * 设置唯一标识码
     */
    public static void setOpenId(String openId) {
        setStringByKey(KEY_OPEN_ID, openId);
    }

    /**
     * 获取accessToken
     *
     * @return
     */
    public static String getAccessToken() {
        return getStringByKey(KEY_ACCESS_TOKEN);
    }

    /**
     * 设置accessToken
     */
    public static void setAccessToken(String accessToken) {
        setStringByKey(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * 获取登录类型
     *
     * @return
     */
    public static int getLoginType() {
        // Returns 0 when no login type has been stored.
        return getIntByKey(KEY_LOGIN_TYPE);
    }

    /**
     * 设置登录类型
     */
    public static void setLoginType(int loginType) {
        setIntByKey(KEY_LOGIN_TYPE, loginType);
    }

    /**
     * 获取userId
     *
     * @return
     */
    public static int getUserId() {
        UserInfo userInfo = getLoginAccount();
        if (userInfo == null) {
            return 0;
        }
        // With no stored account, the id comes from the empty UserInfo built by getLoginAccount.
        return userInfo.getId();
    }

    /**
     * 获取Mac地址
     *
     * @return
     */
    public static String getMacAddr(boolean isMD5) {
        String macAddr = null;
        // Android 6.0 (M) and later scan NetworkInterface; earlier versions ask WifiManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddr = getMac(isMD5);
        } else {
            macAddr = getMacAddress(isMD5);
        }
        System.out.println("mac ----> = " + macAddr);
        return macAddr;
    }

    /**
     * 通过WifiManager获取Mac地址
     *
     * @param hashed 是否CRC32处理
     * @return
     */
    private static String getMacAddress(boolean hashed) {
        // Needs configContext from initConfig; the Wi-Fi connection info supplies the address.
        String macAddress = ((WifiManager) configContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        // With no reported address, reuse the one saved in macAddress.txt, or save the class-load
        // time as the fallback identifier.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = RootFile.readCacheFiles("macAddress.txt");
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = time + "";
                RootFile.wirteCacheFiles("macAddress.txt", macAddress);
            }
        } else {
            // A real address overwrites the cache file so later fallbacks reuse it.
            RootFile.wirteCacheFiles("macAddress.txt", macAddress);
        }
        System.out.println("mac地址 = " + macAddress);
        if (hashed) {
            // CRC32 over the string's bytes gives an unsigned 32-bit value written in decimal,
            // from 0 to 4294967295, instead of the raw address.
            CRC32 crc32 = new CRC32();
            crc32.update(macAddress.getBytes());
            macAddress = crc32.getValue() + "";
        }
        return macAddress;
    }

    /**
     * 6.0以上获取Mac地址
     *
     * @param hashed 是否CRC32处理
     * @return
     */
    private static String getMac(boolean hashed) {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            Log.d("TEST_BUG", " interfaceName = " + all);
            String macSerial = null;
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();
                byte[] macBytes = nif.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, are skipped.
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon; for byte -95 the
                    // formatter adds 256 and prints "A1:".
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    // Drops the trailing colon, giving a form like "AA:BB:CC:DD:EE:FF".
                    res1.deleteCharAt(res1.length() - 1);
                }
                String macAid = res1.toString();
                Log.d("TEST_BUG", "interfaceName=" + nif.getName() + ", mac=" + macAid);
                // Only the address of the interface named wlan0 is kept; the others are only
                // logged.
                if (nif.getName().equals("wlan0")) {
                    macSerial = macAid;
                    Log.d("TEST_BUG", " interfaceName =" + nif.getName() + ", mac=" + macSerial);
                }
            }
            // No wlan0, or the 02:00:00:00:00:00 value Android reports when it hides the real MAC,
            // falls back to the cache file or class-load time, as in getMacAddress.
            if (macSerial == null || "02:00:00:00:00:00".equals(macSerial)) {
                macSerial = RootFile.readCacheFiles("macAddress.txt");
                if (TextUtils.isEmpty(macSerial)) {
                    macSerial = time + "";
                    RootFile.wirteCacheFiles("macAddress.txt", macSerial);
                }
            } else {
                RootFile.wirteCacheFiles("macAddress.txt", macSerial);
            }
            System.out.println("mac = " + macSerial);
            if (hashed) {
                CRC32 crc32 = new CRC32();
                crc32.update(macSerial.getBytes());
                return crc32.getValue() + "";
            }
            return macSerial;
        } catch (Exception e) {
            // Any exception returns this fixed value, and it is returned unhashed even when hashed
            // is true.
            return "02:00:00:00:00:00";
        }
    }

    //userParams
    public static String getUserParams() {
        String sessionKey = getSessionKey();
        // Produces "1,<version>,<CRC32 of device id>,<session key>", e.g. "1,3.1.0,<decimal
        // hash>,abcd" when no session key is stored.
        String userParams = 1 + "," + version + "," + getMacAddr(true) + "," + (TextUtils.isEmpty(sessionKey) ? "" : sessionKey);
        return userParams;
    }

    /**
     * 设置boolean值到sp中
     *
     * @param key   键
     * @param value 值
     */
    public static void setBooleanByKey(String key, boolean value) {
        // Re-opens the preferences first; commit() writes synchronously and its boolean result is
        // ignored.
        VideoConfig.initConfig(configContext);
        sharedPreferencesEditor.putBoolean(key, value).commit();//提交
    }

    /**
     * 获取boolean值到sp中
     *
     * @param key 键
     * @return boolean
     */
    public static boolean getBooleanByKey(String key) {
        initConfig(configContext);
        // Missing keys read as false.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 获取boolean值到sp中
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return boolean
     */
    public static boolean getBooleanByKey(String key, boolean defaultValue) {
        initConfig(configContext);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 设置String值到sp中
     *
     * @param key   键
     * @param value 值
     */
    public static void setStringByKey(String key, String value) {
        initConfig(configContext);
        // commit() finishes writing on the calling thread before returning.
        sharedPreferencesEditor.putString(key, value).commit();//提交
    }

    /**
     * 获取String值到sp中
     *
     * @param key 键
     * @return String
     */
    public static String getStringByKey(String key) {
        initConfig(configContext);
        // Missing keys read as the empty string.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 设置int值到sp中
     *
     * @param key   键
     * @param value 值
     */
    public static void setIntByKey(String key, int value) {
        initConfig(configContext);
        sharedPreferencesEditor.putInt(key, value).commit();//提交
    }

    /**
     * 获取int值到sp中
     *
     * @param key 键
     * @return int
     */
    public static int getIntByKey(String key) {
        initConfig(configContext);
        // Missing keys read as 0.
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * 设置float值到sp中
     *
     * @param key   键
     * @param value 值
     */
    public static void setFloatByKey(String key, float value) {
        initConfig(configContext);
        sharedPreferencesEditor.putFloat(key, value).commit();//提交
    }

    /**
     * 获取float值到sp中
     *
     * @param key 键
     * @return float
     */
    public static float getFloatByKey(String key) {
        initConfig(configContext);
        return sharedPreferences.getFloat(key, 0);
    }

    /**
     * 设置long值到sp中
     *
     * @param key   键
     * @param value 值
     */
    public static void setLongByKey(String key, long value) {
        initConfig(configContext);
        sharedPreferencesEditor.putLong(key, value).commit();//提交
    }

    /**
     * 获取long值到sp中
     *
     * @param key 键
     * @return long
     */
    public static long getLongByKey(String key) {
        // Does not call initConfig, so it relies on sharedPreferences having been set by an
        // earlier call.
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * 删除sp中对应的键值对
     *
     * @param key 键
     */
    public static void cleanKey(String key) {
        initConfig(configContext);
        // After removal, the getters return their defaults for this key.
        sharedPreferencesEditor.remove(key).commit();
    }

    /**
     * Only one Toast is kept, so a new message replaces the one on screen.
     */
    private static Toast mToast;

    public static void showMsg(Object obj) {
        showMsg(obj, Toast.LENGTH_SHORT);
    }

    public static void showMsg(Object obj, int show) {
        // null and the empty string show nothing; any other object is shown through
        // String.valueOf.
        if (obj == null || obj.equals("")) {
            return;
        }
        if (mToast != null) {
            // Cancelling first keeps messages from queuing behind one another.
            mToast.cancel();
        }
        mToast = Toast.makeText(configContext, String.valueOf(obj), show);
        mToast.setGravity(24, 0, 0);
        mToast.show();
    }

    public static String getConfigUrl() {
        // The system property radio.config.url overrides the built-in default address.
        return System.getProperty("radio.config.url", "http://cfg.app.example:800/g_cfg.txt");
    }
}
