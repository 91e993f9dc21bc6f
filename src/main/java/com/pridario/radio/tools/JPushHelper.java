/*
 * Initialises the push SDK and later reads its registration id. init must run first, because
 * getDevicesId uses the context that init stores.
 */
package com.pridario.radio.tools;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：初始化，以及用作设备Id的推送注册Id（安装期间不变）
 */
public class JPushHelper {

    private static Context context;

    public static void init(Context context) {
        // The application context is kept, so the static field does not hold an activity.
        JPushHelper.context = context.getApplicationContext();
        JPushInterface.init(JPushHelper.context);
    }

    public static String getDevicesId() {
        return JPushInterface.getRegistrationID(context);
    }
}
