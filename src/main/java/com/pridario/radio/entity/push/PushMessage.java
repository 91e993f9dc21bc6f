/*
 * Custom push built from an event name, a summary and, for ads, an optional body.
 */
package com.pridario.radio.entity.push;

import java.util.Arrays;
import java.util.List;

/**
 * 自定义推送消息：type 由事件名 "en" 决定（1-6），0 为未知事件
 */
public class PushMessage {
    private static final List<String> EVENTS = Arrays.asList("announcement", "movie", "sp", "ad", "ad_app", "favorite_movie_update");

    private int type;
    private String event;
    private String summary;
    private ADPushBody pushBody;

    public PushMessage(int type, String event, String summary) {
        this.type = type;
        this.event = event;
        this.summary = summary;
    }

    public static int getPushType(String event) {
        // indexOf gives -1 for an unknown or null event, which maps to 0; "ad" sits at index 3, so
        // it returns 4.
        return EVENTS.indexOf(event) + 1;
    }

    public void setPushBody(ADPushBody pushBody) {
        this.pushBody = pushBody;
    }
}
