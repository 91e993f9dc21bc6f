/*
 * Turns connectivity broadcasts into listener callbacks. onReceive scans every NetworkInfo from
 * ConnectivityManager. At the first CONNECTED network it calls onConnecting on each registered
 * listener, passing whether CheckNetState reports Wi-Fi, and returns. If no network is connected,
 * or the manager is null, each listener gets onDisConnect instead. Listeners are kept in a list
 * managed by the add and remove methods.
 */
package com.pridario.radio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pridario.radio.RaidoApplication;
import com.pridario.radio.tools.CheckNetState;

import java.util.ArrayList;
import java.util.List;

public class NetStateBroadcast extends BroadcastReceiver {

	RaidoApplication mApplication;

	public NetStateBroadcast(RaidoApplication application) {
		mApplication = application;
	}
	
	/**
	 * ArrayList permits duplicates: a listener added twice is notified twice, and one remove call
	 * drops only its first occurrence.
	 */
	List<OnSocketConncetingListener> mOnSocketConncetingListeners = new ArrayList<OnSocketConncetingListener>();
	
	public void addOnSocketConncetingListener(OnSocketConncetingListener onSocketConncetingListener){
		mOnSocketConncetingListeners.add(onSocketConncetingListener);
	}
	
	public void removeOnSocketConncetingListener(OnSocketConncetingListener onSocketConncetingListener){
		if(mOnSocketConncetingListeners!=null){
			mOnSocketConncetingListeners.remove(onSocketConncetingListener);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
			// The loop returns after the first connected network, so listeners hear at most one
			// onConnecting per broadcast.
			for (int i = 0; i < mNetworkInfo.length; i++) {
				NetworkInfo.State state = mNetworkInfo[i].getState();
				if (NetworkInfo.State.CONNECTED == state) {
					// 判断网络改变情况下，即链接服务器
					Log.d("onReceive", "" + CheckNetState.isWifi(context));
					for(OnSocketConncetingListener onSocketConncetingListener:mOnSocketConncetingListeners){
						onSocketConncetingListener.onConnecting(CheckNetState.isWifi(context));
					}
					return;
				}
			}
		}
		for(OnSocketConncetingListener onSocketConncetingListener:mOnSocketConncetingListeners){
			onSocketConncetingListener.onDisConnect();
		}
	}
	
	/**
	 * Implemented by parties that react to network changes; isWifi comes from CheckNetState at the
	 * time of the broadcast.
	 */
	public interface OnSocketConncetingListener{
		public void onConnecting(boolean isWifi);
		public void onDisConnect();
	}
}
