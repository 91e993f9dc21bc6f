// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service): a BroadcastReceiver that
// hands tag/alias operation results (JPushInterface.ACTION_RECEIVE_MESSAGE) to its callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast is dropped in this stub, unlike JPush's class, which also passes on
        // messages, notifications and registration to callbacks.
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        JPushMessage message = new JPushMessage(intent);
        String operation = intent.getStringExtra(JPushInterface.EXTRA_OPERATION);
        if ("alias".equals(operation)) {
            onAliasOperatorResult(context, message);
        } else if ("check_tag".equals(operation)) {
            onCheckTagOperatorResult(context, message);
        } else if ("tag".equals(operation)) {
            onTagOperatorResult(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
