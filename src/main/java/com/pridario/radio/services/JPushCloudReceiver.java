package com.pridario.radio.services;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Jpush Cloud 回调处理器
 * Every callback first defers to the base receiver, then prints the JPush result to standard
 * output. jPushMessage must be non-null for toString.
 */
public class JPushCloudReceiver extends JPushMessageReceiver {
    public static final String TAG = "JPushCloudReceiver";

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        System.out.print("JPushCloudReceiver onAliasOperatorResult = " + jPushMessage.toString());
    }

    /**
     * 检查tag回调
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        System.out.print("JPushCloudReceiver onCheckTagOperatorResult = " + jPushMessage.toString());
    }

    /**
     * tag增删查改的操作会在此方法中回调结果。
     *
     * @param context      上下文
     * @param jPushMessage 接收到的参数
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        System.out.print("JPushCloudReceiver onTagOperatorResult = " + jPushMessage.toString());
    }

}
