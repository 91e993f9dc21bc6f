/*
 * Base Volley request that adds a configured header and optional form parameters to every call and
 * hands reply parsing to subclasses through xyParseNetworkResponse. Headers and parameters are
 * logged when VideoConfig reports debug mode.
 */
package com.pridario.radio.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.pridario.radio.config.VideoConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> extends Request<T>
{
	
	private static final String TAG = "BaseRequest";
	/**
	 * Extra headers set by setHeaders; getHeaders merges them after the configured header.
	 */
	HashMap<String, String> mHeaders;
	public Map<String, String> params;
	
	public BaseRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return xyParseNetworkResponse(response);
	}
	
	@Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
		// A new map is built on each call; mHeaders is added after the VideoConfig.HEAD_KEY entry,
		// so a caller header with that key replaces it.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put(VideoConfig.HEAD_KEY, VideoConfig.getUserParams());
		if (mHeaders != null)
		{
			headers.putAll(mHeaders);
		}
		if(VideoConfig.isDebug())
			showHeaders(headers, getUrl());
		return headers;
     }
    
	public void setHeaders(HashMap<String, String> headers)
	{
		mHeaders = headers;
	}
	
	public void setParams(Map<String, String> params)
	{
		this.params = params;
		if(VideoConfig.isDebug())
			showParams(params, getUrl());
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError 
	{
		// Without setParams, Volley's default applies, which sends no form body.
		return params == null ? super.getParams() : params;
	}
	
	private void showParams(Map<String, String> params,String url)
	{
		Log.d(TAG, "-----------------HttpParams------------------");
		Log.d(TAG, "url ---- " + url);
		for(String key : params.keySet()) {
			Log.d(TAG, key + " -- " + params.get(key));
		}
		Log.d(TAG, "------------------------------------------------");
	}
	
	private void showHeaders(Map<String, String> headers,String url)
	{
		Log.d(TAG, "-------------------HttpHeaders-----------------");
		Log.d(TAG, "url -- " + url);
		for(String key : headers.keySet()) {
			Log.d(TAG, key + " ---- " + headers.get(key));
		}
		Log.d(TAG, "--------------------------------------------------");
	}

	/**
	 * Left empty here; subclasses such as BaseStringRequest override it to reach their listener.
	 */
	@Override
	protected void deliverResponse(T response) 
	{
		
	}
	
	protected abstract Response<T> xyParseNetworkResponse(NetworkResponse response);
}
