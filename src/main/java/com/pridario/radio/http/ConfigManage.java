/*
 * Fetches the dynamic config, parses it into DynamicConfig, and publishes it through VideoConfig
 * for other code such as HttpUrlUtils server selection.
 */
package com.pridario.radio.http;

import com.pridario.radio.RaidoApplication;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.DynamicConfig;

public class ConfigManage extends BaseHttpManage{

	private static ConfigManage mConfigManage;
	
	/**
	 * Lazily creates the single instance from the static application, which must already be set;
	 * the constructor also replaces the shared request queue.
	 */
	public static ConfigManage getInstance()
	{
		if (mConfigManage == null) {
			mConfigManage = new ConfigManage(mApplication);
		}
		return mConfigManage;
	}
	
	public ConfigManage(RaidoApplication mApplication) {
		super(mApplication);
	}
	
	public void reuqestConfig(final AbstractHttpRepsonse listener)
	{
		String url = VideoConfig.getConfigUrl();
		
		BaseStringRequest request = getStringRequest(url,new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object result, boolean isCache) {
				try {
				// pareData also caches the raw reply under the config url; the raw text is stored
				// a second time under VideoConfig's config key.
				DynamicConfig config = pareData(VideoConfig.getConfigUrl(), (String)result, DynamicConfig.class);
				VideoConfig.setDynamicConfig(config);
				VideoConfig.setStringByKey(VideoConfig.getConfigKey(), (String)result);
				
				System.out.println(config.toString());
				
				if(listener != null)
					listener.onSucces(config, isCache);
				
				
				} catch (Exception e) {
					if(listener != null)
						listener.onError("parse "+url +" error");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNetDisconnect() {
				if(listener != null)
				listener.onNetDisconnect();
			}
			
			@Override
			public void onError(String errorMsg) {
				if(listener != null)
				listener.onError(errorMsg);
			}
		});
		requestHttp(request, listener);
	}
	
}
