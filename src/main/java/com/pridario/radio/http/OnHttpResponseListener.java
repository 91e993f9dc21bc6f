/*
 * Request outcome callbacks; isCache flags replies read from file cache.
 */
package com.pridario.radio.http;

/**
 * 数据响应监听器
 * **/
public interface OnHttpResponseListener {
	
	void onSucces(Object result,boolean isCache);
	
	void onNetDisconnect();

	void onError(String errorMsg);
}
