/*
 * Holds only the time taken from an ad push and is kept in PushMessage.pushBody.
 */
package com.pridario.radio.entity.push;

/**
 * 广告推送（type 4）的内容：data.time
 */
public class ADPushBody {
    private int time;

    public ADPushBody(int time) {
        this.time = time;
    }
}
