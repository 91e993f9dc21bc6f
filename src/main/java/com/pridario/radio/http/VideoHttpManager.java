/*
 * Sends the video, comment, sharing, invite, task, wallet and reward requests, and builds the
 * encoded share and invite links. Requests go through the inherited requestGetHttp and
 * requestPostHttp helpers, and replies arrive through an OnHttpResponseListener. Three constants
 * are shared: KEY feeds every CodeUtil.encode call here, SIGN salts the signatures that
 * UserHttpManager also builds, and PAGE_SIZE fixes the page length of the comment and reward
 * history. Reward grants go through addStartValue, which sign and addHomeTimerValue feed with an
 * encoded JSON type, while addWatchVideoTime posts its own unsigned payload.
 */
package com.pridario.radio.http;

import com.pridario.radio.RaidoApplication;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.AddStartValueData;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.entity.CommentListData;
import com.pridario.radio.entity.InviteData;
import com.pridario.radio.entity.MissionData;
import com.pridario.radio.entity.StartValueListData;
import com.pridario.radio.entity.VideoListData;
import com.pridario.radio.entity.WalletData;
import com.pridario.radio.file.RootFile;
import com.tiantiankan.hanju.http.CodeUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoHttpManager extends BaseHttpManage {

    /**
     * Key passed to CodeUtil.encode for every encoded payload in this class, in the share and
     * invite links and in the reward requests.
     */
    public static final String KEY = "YOUR_ENCODE_KEY";

    /**
     * Fixed page length used by getComment and startValueList; videoList takes its size from the
     * caller instead.
     */
    public static final int PAGE_SIZE = 30 ;

    /**
     * Placed after the user id and ct in the text whose RootFile.md5 digest is sent as sign, here
     * and in UserHttpManager.
     */
    public static final String SIGN = "YOUR_SIGN_SALT";

    private static VideoHttpManager mVideoHttpManager ;
    /**
     * Lazily creates one shared instance from mApplication on the first call.
     */
    public static VideoHttpManager getInstance() {
        if (mVideoHttpManager == null) {
            mVideoHttpManager = new VideoHttpManager(mApplication) ;
        }
        return mVideoHttpManager;
    }

    public VideoHttpManager(RaidoApplication application) {
        super(application);
    }

    /**
     * 视频列表数据，参数根据 分页id & 分页数 取值
     * @param pagesize
     * @param l
     */
    public void videoList(int pageId, int pagesize, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("pageid", pageId) ;
        map.put("pagesize", pagesize) ;
        requestGetHttp(VideoListData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.VIDEO_URLS, "?c=video&a=list", map), l);
    }

    /**
     * 获取视频评论
     * @param vid
     * @param pageId
     * @param l
     */
    public void getComment(int vid, int pageId, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("vid", vid) ;
        map.put("pageid", pageId) ;
        map.put("pagesize", PAGE_SIZE) ;
        requestGetHttp(CommentListData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.COMMENT_URLS, "?c=comment&a=list", map), l);
    }

    /**
     * 添加评论
     * @param vid
     * @param pCommid 为回复id
     * @param msg
     * @param l
     */
    public void addComment(int vid, String msg, int pCommid, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("vid", vid) ;
        map.put("p_commid", pCommid) ;
        map.put("msg", msg) ;
        // A null URL map means vid, p_commid and msg reach the server only through the map given
        // to requestPostHttp.
        requestPostHttp(map, BaseEntity.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.COMMENT_URLS, "?c=comment&a=add", null), l);
    }

    /**
     * 点赞视频
     * @param vid
     * @param ac
     * @param l
     */
    public void collectAndUp(int vid, int ac, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("vid", vid) ;
        map.put("ac", ac) ;
        requestGetHttp(BaseEntity.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.VIDEO_URLS, "?c=video&a=collectAndUp", map), l);
    }

    /**
     * 获取分享视频
     * @param vid
     */
    public static String getShareVideoUrl(int vid) {
        String baseUrl = "";
        try {
            // Builds JSON such as {"uid":42,"vid":7}, encodes it with KEY, then URL-encodes the
            // result in UTF-8 so it can sit in a query string as data.
            JSONObject sbJson = new JSONObject();
            sbJson.put("uid", VideoConfig.getUserId());
            sbJson.put("vid", vid);
            String json = CodeUtil.encode(KEY, sbJson.toString());
            String data = URLEncoder.encode(json, "utf-8");
            Map<String, Object> map = new HashMap<>();
            map.put("data", data);
            // The base address is read from VideoConfig's dynamic config at call time, not from
            // HttpUrlUtils constants, so it follows whatever that config holds now.
            baseUrl = HttpUrlUtils.getParamActionUrl(VideoConfig.getDynamicConfig().getShare(), map);
        } catch (Exception e) {
            // Any failure in JSON building, encoding or the config lookup is only printed, and the
            // method still returns the empty string set above.
            e.printStackTrace();
        }
        return baseUrl;
    }

    /**
     * Same scheme as getShareVideoUrl, with only uid in the JSON and the invite address from the
     * dynamic config; it returns an empty string if any step throws.
     */
    public static String getInviteUrl() {
        String baseUrl = "";
        try {
            JSONObject sbJson = new JSONObject();
            sbJson.put("uid", VideoConfig.getUserId());
            String json = CodeUtil.encode(KEY, sbJson.toString());
            String data = URLEncoder.encode(json, "utf-8");
            Map<String, Object> map = new HashMap<>();
            map.put("data", data);
            baseUrl = HttpUrlUtils.getParamActionUrl(VideoConfig.getDynamicConfig().getInvite(), map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseUrl;
    }

    /**
     * 分享视频
     * @param vid
     * @param l
     */
    public void share(int vid, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("vid", vid) ;
        requestGetHttp(BaseEntity.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.VIDEO_URLS, "?c=video&a=share", map), l);
    }

    /**
     * 邀请信息
     * @param l
     */
    public void invite(OnHttpResponseListener l) {
        requestGetHttp(InviteData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.VIDEO_URLS, "?c=invite&a=index", null), l);
    }

    /**
     * 任务信息
     * @param l
     */
    public void mission(OnHttpResponseListener l) {
        requestGetHttp(MissionData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.VIDEO_URLS, "?c=xinyue&a=task", null), l);
    }

    public void walletDetail(OnHttpResponseListener l) {
        requestGetHttp(WalletData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.VIDEO_URLS, "?c=wallet&a=detail", null), l);
    }

    public void withdraw(int money, String alipayCode, String realNaem, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("money", money);
        map.put("alipay", alipayCode);
        map.put("name", realNaem);
        requestPostHttp(map, BaseEntity.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.WALLET_URLS, "?c=wallet&a=withdraw", null), l);
    }

    public void startValueList(int page, OnHttpResponseListener l) {
        Map<String, Object> map = new HashMap<>() ;
        map.put("page", page) ;
        map.put("pagesize", PAGE_SIZE) ;
        requestGetHttp(StartValueListData.class, HttpUrlUtils.getParamActionUrl(HttpUrlUtils.XINYUE_URLS, "?c=xinyue&a=details", map), l);
    }

    /**
     * 心悦值增加
     * @param encodeData
     */
    public void addStartValue(String encodeData, OnHttpResponseListener l) {
        // Signs with the current second: ct, and the RootFile.md5 of "userId|ct|SIGN" as sign, go
        // along with the already-encoded data on top of getParamsMap.
        Map<String, Object> map = HttpUrlUtils.getParamsMap();
        long currentTime = System.currentTimeMillis();
        int ct = (int) (currentTime / 1000);
        map.put("data", encodeData);
        map.put("ct", ct);
        String signCode = VideoConfig.getUserId() + "|" + ct + "|" + VideoHttpManager.SIGN;
        map.put("sign", RootFile.md5(signCode));
        // getActionUrl takes no map here, so every field, including sign, goes only through the
        // POST map.
        requestPostHttp(map, AddStartValueData.class, HttpUrlUtils.getActionUrl(HttpUrlUtils.XINYUE_URLS, "?c=xinyue&a=add"), l);
        System.out.println("addGold = " + map);
    }

    /**
     * 签到
     * @param l
     */
    public void sign(OnHttpResponseListener l) {
        try {
            JSONObject sbJson = new JSONObject();
            // Type 7 is encoded with KEY and handed to addStartValue, which adds ct and sign; if
            // encoding throws, the exception is printed and l is never called.
            sbJson.put("type", 7);
            String json = CodeUtil.encode(KEY, sbJson.toString());
            addStartValue(json, l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页计时增加心悦值
     * @param l
     */
    public void addHomeTimerValue(OnHttpResponseListener l) {
        try {
            JSONObject sbJson = new JSONObject();
            // Same path as sign, but with type 2.
            sbJson.put("type", 2);
            String json = CodeUtil.encode(KEY, sbJson.toString());
            addStartValue(json, l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 观看视频时长增加心悦值
     * @param l
     */
    public void addWatchVideoTime(OnHttpResponseListener l) {
        try {
            // Encodes the bare user id string rather than JSON, then URL-encodes it; unlike
            // addStartValue, no ct or sign is added.
            String json = CodeUtil.encode(KEY, String.valueOf(VideoConfig.getUserId()));
            String data = URLEncoder.encode(json, "utf-8");
            Map<String, Object> map = HttpUrlUtils.getParamsMap();
            map.put("data", data);
            map.put("ac", 1);
            // The address comes from HttpUrlUtils.getRandomUrl over XINYUE_URLS_60 rather than
            // from a fixed action URL.
            requestPostHttp(map, AddStartValueData.class, HttpUrlUtils.getRandomUrl(HttpUrlUtils.XINYUE_URLS_60), l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
