/*
 * Parses JPush payload strings for the app's push handling. appPush reads a custom message, a JSON
 * object whose "en" field names the event and whose "data" field holds a nested JSON string. It
 * maps the event to a numeric type through PushMessage.getPushType and builds a PushMessage for
 * types 1 to 6, adding an ADPushBody read from the "time" field for type 4. handlePushNotification
 * runs when a notification is opened: it wraps the extra string in PushExtra and switches on the
 * open_activity type. Each private extractor parses msg on its own and returns an empty string on
 * empty input or a JSON error.
 */
package com.pridario.radio.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pridario.radio.entity.push.ADPushBody;
import com.pridario.radio.entity.push.PushMessage;
import com.pridario.radio.tools.L;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPushHelper {

    private static final String TAG = "AppPushHelper";

    /**
     * 推送逻辑处理
     */
    public static void appPush(String title, String msg) {
        // The raw payload is logged before parsing, so a payload that fails to parse still shows
        // up in the log.
        L.d(TAG, "推送内容：" + msg);
        try {
            // getEvent and getDataJsonString each parse msg again. A missing "en" key yields ""
            // instead of an exception, so the event reaches getPushType as an empty string.
            String event = getEvent(msg);
            String jsonStr = getDataJsonString(msg);
            int type = PushMessage.getPushType(event);
            PushMessage pushMessage = null;

            // A type outside 1 to 6 matches no case and leaves pushMessage null.
            switch (type) {
                case 1:
                    pushMessage = new PushMessage(1, event, getSummary(msg));
                    break;
                case 2:
                    pushMessage = new PushMessage(2, event, getSummary(msg));
                    break;
                case 3:
                    pushMessage = new PushMessage(3, event, getSummary(msg));
                    break;
                case 4:
                    // Only type 4 reads the data string. If data is empty or has no integer
                    // "time", the JSONException is caught below and no message is built. For
                    // example, a data string of {"time":30} gives ADPushBody(30).
                    JSONObject adJson = new JSONObject(jsonStr);
                    ADPushBody pushBody = new ADPushBody(adJson.getInt("time"));
                    pushMessage = new PushMessage(4, event, getSummary(msg));
                    pushMessage.setPushBody(pushBody);
                    break;
                case 5:
                case 6:
                    // Types 5 and 6 share one constructor call that passes type through unchanged.
                    pushMessage = new PushMessage(type, event, getSummary(msg));
                    break;
            }
        } catch (Exception e) {
            // Catching Exception covers both JSON failures and runtime errors from the PushMessage
            // types, so appPush does not throw back into the receiver.
            Log.e(TAG, "AppPushHelper", e);
        }
    }

    /**
     * 推送事件点击逻辑处理
     */
    public static void handlePushNotification(Context context, String title, String msg, String extraString) {
        Intent intent = new Intent();
        // An extra with no open_activity.type, or one that fails to parse, takes the default branch.
        PushExtra pushExtra = new PushExtra(extraString);
        String type = pushExtra.getType();
        // getType is null when the extra had no type, and a switch on a null String throws
        // NullPointerException, so null is mapped to "" first.
        switch (type == null ? "" : type) {
            case PushExtra.TYPE_SYSTEM:  //系统消息
                break;
            case PushExtra.TYPE_MOVIE:
                break;
            case PushExtra.TYPE_SP:
                break;
            case PushExtra.TYPE_APP:
                break;
            case PushExtra.TYPE_UPDATE:
                break;
            default:
                break;
        }
    }

    private static String getSummary(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        return "";
    }

    /**
     * Returns msg serialized again without its "summary" key, or "" when msg is empty or not a
     * JSON object.
     */
    private static String makeExtra(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            JSONObject msgObj = new JSONObject(msg);
            msgObj.remove("summary");
            return msgObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * getString throws when "data" is missing; that lands in the catch and yields "", the same
     * result as an empty value.
     */
    private static String getDataJsonString(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            JSONObject msgObj = new JSONObject(msg);
            String data = msgObj.getString("data");
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the event name from the "en" key. A missing key, an empty value or unparseable msg all
     * give "".
     */
    private static String getEvent(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            JSONObject msgObj = new JSONObject(msg);
            String event = msgObj.getString("en");
            if (!TextUtils.isEmpty(event)) {
                return event;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * json数据示例：
     * <p>
     * <p>
     * "open_activity":{
     * "type":"sp"
     * "data":"{'sp_id': '123'}"
     * }
     */
    public static class PushExtra {

        public static final String TYPE_SYSTEM = "announcement";    //系统消息
        public static final String TYPE_MOVIE = "movie";            //电影资源更新提示
        public static final String TYPE_SP = "sp";                  //特辑
        public static final String TYPE_APP = "ad_app";             //推广App
        public static final String TYPE_UPDATE = "favorite_movie_update"; //收藏更新


        /**
         * These are keys expected in the map from getDataMap, as in the {'sp_id': '123'} sample
         * above.
         */
        public static final String KEY_MOVIE_ID = "movie_id";
        public static final String KEY_SP_ID = "sp_id";


        private String type;
        private String data;  // json字符串 {"sp_id": "1"}

        /**
         * Filled from data on the first getDataMap call and returned as-is on later calls.
         */
        private Map<String, Object> mDataMap;

        /**
         * Any exception while parsing, such as a missing open_activity object, is caught and
         * leaves type and data null. The isNull checks keep an absent key or a JSON null from
         * being stored.
         */
        public PushExtra(String extraStr) {
            try {
                JSONObject openObj = new JSONObject(extraStr);
                JSONObject activityObj = openObj.getJSONObject("open_activity");

                if (!activityObj.isNull("type"))
                    setType(activityObj.getString("type"));
                if (!activityObj.isNull("data"))
                    setData(activityObj.getString("data"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private void setData(String data) {
            this.data = data;
        }

        /**
         * The first call parses data and copies each top-level key, so nested objects stay as
         * JSONObject or JSONArray values. If data is null or not a JSON object, the exception is
         * caught and an empty map is cached, so the result is never null. For example, data
         * {"sp_id": "1"} gives a map of sp_id to "1".
         */
        public Map<String, Object> getDataMap() {
            if (mDataMap == null) {
                mDataMap = new HashMap<>();

                try {
                    JSONObject dataJson = new JSONObject(data);
                    Iterator<String> keys = dataJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object o = dataJson.get(key);
                        mDataMap.put(key, o);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return mDataMap;
        }

    }


}
