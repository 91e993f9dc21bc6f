/*
 * Sends Volley requests through one shared static queue and turns their string replies into entity
 * objects with Gson. The request methods first check connectivity and the url and report failures
 * through the listener. Otherwise they add a request built by getStringRequest, whose Volley
 * callbacks forward to an OnHttpResponseListener. getResponseListener wraps the caller's listener
 * so the raw reply is parsed by pareData, which also writes it to the RootFile cache keyed by url.
 * The cache variants read that file first and deliver any hit with isCache true before the network
 * call. The static application must be set, by setApplication or a constructor, before
 * checkNetState is used.
 */
package com.pridario.radio.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pridario.radio.RaidoApplication;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.file.RootFile;
import com.pridario.radio.tools.CheckNetState;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求管理基类
 * **/
public abstract class BaseHttpManage {
	protected static RaidoApplication mApplication;
	protected static BaseHttpManage mHttpManage;
	protected static RequestQueue mBaseRequestQueue;

	private static final String TAG = "";

	public BaseHttpManage(RaidoApplication mApplication) {
		// Each construction replaces the shared static queue and application, so every manager
		// ends up adding requests to the queue made last.
		mBaseRequestQueue = Volley.newRequestQueue(mApplication);
		BaseHttpManage.mApplication = mApplication;
	}

	public static void setApplication(RaidoApplication application) {
		mApplication = application;
	}

	public static RequestQueue getRequestQueue() {
		return mBaseRequestQueue;
	}

	public RaidoApplication getApplication() {
		return mApplication;
	}
	
	/**
	 * Returns null for empty json, without parsing or caching. Parsing runs before the cache
	 * write, so a reply Gson cannot parse throws and is never written. A non-empty url is the
	 * cache key; callers pass an empty url to skip caching, as requestBaseEntity does.
	 */
	public static <T> T pareData(String url,String json,Class<T> objc)
	{
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		T model;
		Gson gson = new Gson();
		model = gson.fromJson(json, objc);
		if (!TextUtils.isEmpty(url)) {
			RootFile.wirteCacheFiles(url, json);
		}
		
		if(VideoConfig.isDebug())
		{
			System.out.println("pareData = " + json);
		}
		
		return model;
	}
	
	/**
	 * Created without a Looper, so the handler posts to the looper of the thread that builds the
	 * manager; requestHttp and requestCacheHttp show their messages through it.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			VideoConfig.showMsg(msg.obj);
		}
	};

	/**
	 * The Volley success callback always reports isCache false, since it carries a network reply;
	 * a VolleyError is reduced to its message, which may be null.
	 */
	public BaseStringRequest getStringRequest(int method, String url,
			final OnHttpResponseListener listener) {
		return new BaseStringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (listener != null)
					listener.onSucces(response, false);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null)
					listener.onError(error.getMessage());
			}
		});
	}

	public BaseStringRequest getStringRequest(String url,
			final OnHttpResponseListener listener) {
		return getStringRequest(Request.Method.GET, url, listener);
	}
	
	/**
	 * Offline and empty-url requests are never queued; in both cases the listener hears
	 * onNetDisconnect and the message is shown through handler.
	 */
	public void requestHttp(BaseRequest<?> request,OnHttpResponseListener listener)
	{
		if (!checkNetState()) {
			Message msg = new Message();
			msg.obj = "网络连接错误，请检查网络设置";
			handler.sendMessage(msg);
			if (listener != null)
				listener.onNetDisconnect();
			return;
		}
		if(TextUtils.isEmpty(request.getUrl())){
			Message msg = new Message();
			msg.obj = "URL错误,请重试";
			handler.sendMessage(msg);
			if (listener != null)
				listener.onNetDisconnect();
			return;
		}
		// Volley's own response cache is turned off here; stored replies go through RootFile
		// instead.
		request.setShouldCache(false);
		mBaseRequestQueue.add(request);
	}
	
	/**
	 * 访问网络 读取缓存
	 * **/
	public void requestCacheHttp(BaseRequest<?> request,OnHttpResponseListener listener,String key)
	{
		// A cache hit is delivered synchronously before the network check, so the listener can get
		// onSucces twice: once from file with isCache true, then again when the network reply
		// arrives.
		if (!TextUtils.isEmpty(key)) {
			String result = RootFile.readCacheFiles(key).trim();
			if (!TextUtils.isEmpty(result)) {
				 listener.onSucces(result, true);
			}
		}
		if (!checkNetState()) {
			Message msg = new Message();
			msg.obj = "网络连接错误，请检查网络设置";
			handler.sendMessage(msg);
			if (listener != null)
				listener.onNetDisconnect();
			return;
		}
		if(TextUtils.isEmpty(request.getUrl())){
			Message msg = new Message();
			msg.obj = "URL错误,请重试";
			handler.sendMessage(msg);
			if (listener != null)
				listener.onNetDisconnect();
			return;
		}
		request.setShouldCache(false);
		mBaseRequestQueue.add(request);
	}

	/**
	 * Needs mApplication set first; the static field is filled by the constructor or by
	 * setApplication.
	 */
	public static boolean checkNetState() {
		return CheckNetState.isNetworkAvailable(mApplication);
	}
	
	/**
	 * 无参Basentity
	 * **/
	public void requestBaseEntity(final String url,final OnHttpResponseListener listener )
	{
		requestBaseEntity(Request.Method.GET,null,url,listener);
	}
	
	/**
	 * 有参Basentity
	 * **/
	public void requestBaseEntity(int method,Map<String, String> map,final String url,final OnHttpResponseListener listener)
	{
		// Parses every reply into BaseEntity without caching, because pareData gets an empty url;
		// a parse exception becomes onError naming the url.
		BaseStringRequest request = getStringRequest(method, url, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object result, boolean isCache) {
				try {
					BaseEntity baseEntity = pareData("", (String) result, BaseEntity.class);
					listener.onSucces(baseEntity, isCache);
				} catch (Exception e) {
					listener.onError("parse "+url +" error");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
			
			@Override
			public void onError(String errorMsg) {
				listener.onError(errorMsg);
			}
		});
		
		// Form parameters are attached only for POST; for other methods the map is ignored.
		if(method == Request.Method.POST)
		{
			System.out.println("paramsMap = " +map.toString());
			request.setParams(map);
		}
		requestHttp(request, listener);
	}
	
	/**
	 * 
	 * @param objc BaseEntity子类
	 * @param url 服务器地址
	 * @param listener 相应摄者
	 * @return Request
	 */
	public Request requestGetHttp(Class<? extends BaseEntity> objc,String url,OnHttpResponseListener listener)
	{
		// Returns the queued Request, or null when offline or the url is empty; unlike
		// requestHttp, the message is shown directly through VideoConfig.showMsg.
		if (!checkNetState()) {
			VideoConfig.showMsg("网络连接错误，请检查网络设置");
			if (listener != null)
				listener.onNetDisconnect();
			return null;
		}
		
		if(TextUtils.isEmpty(url)){
			VideoConfig.showMsg("URL错误,请重试");
			if (listener != null)
				listener.onNetDisconnect();
			return null;
		}
	
		BaseStringRequest request = getGetStringRequest(url, getResponseListener(objc, url, listener));
		
		return mBaseRequestQueue.add(request);
	}
	
	/**
	 * 
	 * @param map 参数
	 * @param objc BaseEntity子类
	 * @param url 服务器地址
	 * @param listener 相应摄者
	 * @return Request
	 */
	public Request requestPostHttp(Map<String, Object> map,Class<? extends BaseEntity> objc,String url,OnHttpResponseListener listener)
	{
		if (!checkNetState()) {
			VideoConfig.showMsg("网络连接错误，请检查网络设置");
			if (listener != null)
				listener.onNetDisconnect();
			return null;
		}
		
		if(TextUtils.isEmpty(url)){
			VideoConfig.showMsg("URL错误,请重试");
			if (listener != null)
				listener.onNetDisconnect();
			return null;
		}

		BaseStringRequest request = getPostStringRequest(url, getResponseListener(objc, url, listener), map);
		return mBaseRequestQueue.add(request);
	}
	
	/**
	 * 数据反序列化类
	 * **/
	public OnHttpResponseListener getResponseListener(final Class<? extends BaseEntity> objc,final String url,final OnHttpResponseListener listener)
	{
		// Wraps the caller's listener so it receives the parsed objc instance instead of the raw
		// string. A parse failure reaches the caller as onError.
		return new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object result, boolean isCache) {
				try {
					
					if(listener != null){
						listener.onSucces(pareData(url, (String)result, objc), isCache);
					}
					
				} catch (Exception e) {
					if (listener != null)
						listener.onError("parse "+url +" error");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNetDisconnect() {
				if (listener != null)
					listener.onNetDisconnect();
			}
			
			@Override
			public void onError(String errorMsg) {
				if (listener != null)
					listener.onError(errorMsg);
			}
		};
	}
	
	/**
	 * 
	 * @param objc BaseEntity子类
	 * @param url 服务器地址
	 * @param listener 相应摄者
	 * @return Request
	 */
	public Request requestGetCacheHttp(Class<? extends BaseEntity> objc,String url,OnHttpResponseListener listener)
	{
		 // The wrapper is built before the cache read so cached and network replies go through the
		 // same parsing, and the network reply is written back to the cache under url.
		 OnHttpResponseListener rsListener = getResponseListener(objc, url, listener);
		 
		String result = readCache(url);
		if (!TextUtils.isEmpty(result)) {
			rsListener.onSucces(result, true);
		}
		
		if (!checkNetState()) {
			VideoConfig.showMsg("网络连接错误，请检查网络设置");
			if (listener != null)
				listener.onNetDisconnect();
			return null;
		}
		
		if(TextUtils.isEmpty(url)){
			VideoConfig.showMsg("URL错误,请重试");
			if (listener != null)
				listener.onNetDisconnect();
			return null;
		}
	
		BaseStringRequest request = getGetStringRequest(url, rsListener);
		
		return mBaseRequestQueue.add(request);
	}
	
	/**
	 * Trimming makes a whitespace-only cache file count as empty.
	 */
	private String readCache(String url)
	{
		return RootFile.readCacheFiles(url).trim();
	}
	
	/**
	 * 带缓存的POST请求
	 * **/
	public Request requestPostCacheHttp(Map<String, Object> map,Class<? extends BaseEntity> objc,String url,OnHttpResponseListener listener)
	{
		 // The cache is keyed by the url with its parameters, so each parameter set keeps its own reply.
		 String key = HttpUrlUtils.getParamActionUrl(url, map);
		 // rsListener gets key, not url, so pareData writes the network reply under the same key
		 // read below; e.g. url .../list with {page=2} gives key .../list?page=2.
		 OnHttpResponseListener rsListener = getResponseListener(objc, key, listener);
		
		String cache = readCache(key);
		if (!TextUtils.isEmpty(cache)) {
			rsListener.onSucces(cache, true);
		}
		
		if (!checkNetState()) {
			VideoConfig.showMsg("网络连接错误，请检查网络设置");
			if (listener != null)
				listener.onNetDisconnect();
			return null;
		}
		
		if(TextUtils.isEmpty(url)){
			VideoConfig.showMsg("URL错误,请重试");
			if (listener != null)
				listener.onNetDisconnect();
			return null;
		}

		// The request goes to the bare url; the parameters travel in the POST body set by
		// getPostStringRequest.
		BaseStringRequest request = getPostStringRequest(url, rsListener, map);
		return mBaseRequestQueue.add(request);
	}

	public BaseStringRequest getGetStringRequest(String url,
			OnHttpResponseListener listener) {
		return getStringRequest(Request.Method.GET, url, listener);
	}

	public BaseStringRequest getPostStringRequest(String url,
			OnHttpResponseListener listener, Map<String, Object> paramsMap) {
		BaseStringRequest request = getStringRequest(Request.Method.POST, url, listener);
		// Parameters are set only for a non-empty map; otherwise getParams falls back to Volley's
		// default.
		if (paramsMap != null && paramsMap.size() > 0)
			request.setParams(toStringKVMap(paramsMap));
		return request;
	}

	/**
	 * Converts keys and values with String.valueOf, so a null value becomes the text null; e.g.
	 * {page=2} gives {"page"="2"}. Null or empty input gives a new empty map.
	 */
	public <K, V> Map<String, String> toStringKVMap(Map<K, V> map) {
		Map<String, String> stringKVMap = new HashMap<String, String>();
		if (map == null || map.size() == 0)
			return stringKVMap;
		for (K key : map.keySet()) {
			stringKVMap.put(String.valueOf(key), String.valueOf(map.get(key)));
		}
		return stringKVMap;
	}
}
