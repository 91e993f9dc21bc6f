/*
 * Volley request that decodes the reply body as text and passes it to a Response.Listener on
 * delivery.
 */
package com.pridario.radio.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pridario.radio.config.VideoConfig;

public class BaseStringRequest extends BaseRequest<String>{

	private final Response.Listener<String> mListener;
	boolean isConnect;
	
	public BaseStringRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}
	
	public BaseStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}
	
	public void setIsConnect(boolean isConnect)
	{
		this.isConnect = isConnect;
	}
	

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<String> xyParseNetworkResponse(NetworkResponse response) {
        String parsed;
		try {
			// Uses the charset named in the response headers; if that fails, the platform default
			// charset decodes the bytes.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (Exception e) {
			parsed = new String(response.data);
		}
		if(VideoConfig.isDebug())
			System.out.println(getUrl() + " 返回结果 " + parsed);
		// Wraps the text with cache entry data parsed from the headers; the result later reaches
		// deliverResponse.
		return Response.success(parsed,
                HttpHeaderParser.parseCacheHeaders(response));
	}
}
