/*
 * Builds request urls by picking a random server from the list the dynamic config holds for a
 * flag, appending an action path, and adding parameters sorted by key and url-encoded. Also checks
 * whether a string contains a plain http address.
 */
package com.pridario.radio.http;

import android.text.TextUtils;

import com.pridario.radio.config.VideoConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUrlUtils {
	
	/**
	 * Flags chosen by getRandomUrl; any other value gives an empty server.
	 */
	public static final int VIDEO_URLS = 2;
	public static final int INVITE_URLS = 3;
	public static final int USER_URLS = 4;
	public static final int WALLET_URLS = 5;
	public static final int XINYUE_URLS = 6;
	public static final int COMMENT_URLS = 7;
	public static final int XINYUE_URLS_60 = 8;
	public static String DIVISION = "&";
	
	/**
	 * 随机选取服务器地址并拼接action
	 * @return
	 */
	public static String getActionUrl(int flag,String action)
	{
		String bashUrl = getRandomUrl(flag);
		if(TextUtils.isEmpty(bashUrl))return "";
			
		return bashUrl + action;
	}
	

	/**
	 * 获取GET参数链接
	 * @return
	 */
	public static String getParamActionUrl(int flag,String action,Map<String, Object> params) {
		// Each pair is prefixed with DIVISION, the first one included, and appended straight after
		// the action; e.g. {b=2, a=1} gives url + "&a=1&b=2". An empty server url yields an empty
		// result.
		String result = "";
		
		String url = getActionUrl(flag, action);
		if(params != null)
		{
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>(params); 
			for (String key : treeMap.keySet()) {
				result += DIVISION+ key + "=" + URLEncoder.encode(String.valueOf(treeMap.get(key)));

			}
			if(TextUtils.isEmpty(url))return "";
		}
		System.out.println("http url = " + url + result);
		return url + result;
	}
	
	public static String getParamActionUrl(String url,Map<String, Object> params) {
		
		String prams = "";
		if(params != null)
		{	
			// Keys are sorted so equal maps always give the same string, which
			// requestPostCacheHttp uses as a cache key; e.g. {page=2} gives url + "?page=2", and
			// null params give url + "?".
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>(params); 
			boolean bln = true;
			for (String key : treeMap.keySet()) {
				prams += (bln ? "" : DIVISION)+ key + "=" + URLEncoder.encode(String.valueOf(treeMap.get(key)));
				bln = false;
			}
		}
		return url + "?" + prams;
	}
	
	public static Map<String, Object> getParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}
	
	/**
	 * 判断字符串是否是Http
	 * **/
	public static boolean isHttp(String url)
	{
		if(TextUtils.isEmpty(url))return false;
		Pattern pattern = Pattern.compile("http:\\/\\/[^\\s]*");
		Matcher matcher = pattern.matcher(url);
		return matcher.find();
	}
	
	
	/**
	 * 随机获取服务器
	 * **/
	public static String getRandomUrl(int flag)
	{
		
		try {
			List<String> urls = null;
			switch (flag) {
			case VIDEO_URLS:
				urls = VideoConfig.getDynamicConfig().getFunction_urls().getVideo();
				break;
			case INVITE_URLS:
				//邀请
				urls = VideoConfig.getDynamicConfig().getFunction_urls().getInvite();
				break;
			case USER_URLS:
				//用户
				urls = VideoConfig.getDynamicConfig().getFunction_urls().getUser();
				break;
			case WALLET_URLS:
				//钱
				urls = VideoConfig.getDynamicConfig().getFunction_urls().getWallet();
				break;
			case XINYUE_URLS:
				urls = VideoConfig.getDynamicConfig().getFunction_urls().getXinyue();
				break;
				
			case COMMENT_URLS:
				//评论
				urls = VideoConfig.getDynamicConfig().getFunction_urls().getComment();
				break;
				
			case XINYUE_URLS_60:
				urls = VideoConfig.getDynamicConfig().getFunction_urls().getXinyue_60();
				break;
				
			default:
				break;
			}
			
			if(urls == null || urls.size() == 0)return "";
			
			// Math.random is in [0,1), so index runs from 0 to size-1; e.g. size 3 and 0.7 give
			// index 2.
			double random = Math.random();
			int index = (int) (random*urls.size());
			
			return  urls.get(index);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}

}
