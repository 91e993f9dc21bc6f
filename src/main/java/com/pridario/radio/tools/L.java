/*
 * Debug logging that writes to Log.d only while VideoConfig.isDebug() is true.
 */
package com.pridario.radio.tools;

import android.util.Log;

import com.pridario.radio.config.VideoConfig;

/**
 * 日志，只在调试时输出
 */
public class L {

    public static void d(String tag, String msg) {
        if (VideoConfig.isDebug()) {
            Log.d(tag, msg);
        }
    }
}
