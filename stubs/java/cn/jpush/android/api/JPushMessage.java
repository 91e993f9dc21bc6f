// Stand-in for JPush's JPushMessage (cn.jpush.android.api): the result of a tag/alias operation,
// read from the extras of the broadcast that carries it.
package cn.jpush.android.api;

import android.content.Intent;

import java.util.ArrayList;

public class JPushMessage {
    private final String alias;
    private final ArrayList<String> tags;
    private final String checkTag;
    private final int errorCode;
    private final int sequence;

    public JPushMessage(Intent intent) {
        alias = intent.getStringExtra(JPushInterface.EXTRA_ALIAS);
        tags = intent.getStringArrayListExtra(JPushInterface.EXTRA_TAGS);
        checkTag = intent.getStringExtra(JPushInterface.EXTRA_CHECK_TAG);
        errorCode = intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0);
        sequence = intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0);
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', tags=" + tags + ", checkTag='" + checkTag
                + "', errorCode=" + errorCode + ", sequence=" + sequence + "}";
    }
}
