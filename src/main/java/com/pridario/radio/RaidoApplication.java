/*
 * Runs once when the process starts: it loads the video config, sets the cache root, hands this
 * Application to the HTTP layer and creates the user and video HTTP managers, registers the
 * connectivity receiver, starts push, and last asks for the dynamic config. RootFile.init comes
 * early because every cache read or write builds its file under the root it sets.
 */
package com.pridario.radio;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.file.RootFile;
import com.pridario.radio.http.BaseHttpManage;
import com.pridario.radio.http.ConfigManage;
import com.pridario.radio.http.UserHttpManager;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.main.NetStateBroadcast;
import com.pridario.radio.tools.JPushHelper;

/**
 * 应用入口：初始化配置、缓存目录、http请求、网络监听和推送，然后拉取动态配置
 */
public class RaidoApplication extends Application {

    /**
     * Registered for connectivity changes for the app's whole life; screens add listeners to it.
     */
    public NetStateBroadcast netStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        VideoConfig.initConfig(this);
        RootFile.init(this);

        BaseHttpManage.setApplication(this);
        UserHttpManager.getInstance();
        VideoHttpManager.getInstance();

        netStateReceiver = new NetStateBroadcast(this);
        // Registered on the Application, so the receiver lives as long as the process and screens
        // reach it through their application field.
        registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        JPushHelper.init(this);

        // The reply becomes VideoConfig's DynamicConfig (function_urls of every later request).
        ConfigManage.getInstance().reuqestConfig(null);
    }
}
