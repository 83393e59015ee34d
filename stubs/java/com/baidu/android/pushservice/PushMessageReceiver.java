// Stand-in for Baidu Push's PushMessageReceiver; not the real push SDK. It turns the broadcasts the
// PushCloud stand-in sends into the two callbacks it delivers: onBind and onMessage.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** The binding started by PushManager.startWork is done; errorCode 0 is success. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);

    /** A message pushed to this app's channel. */
    public abstract void onMessage(Context context, String message, String customContentString);

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushCloud.ACTION_RECEIVE.equals(action)
                && PushCloud.METHOD_BIND.equals(intent.getStringExtra(PushCloud.EXTRA_METHOD))) {
            onBind(context, intent.getIntExtra(PushCloud.EXTRA_ERROR_CODE, 0),
                    intent.getStringExtra(PushCloud.EXTRA_APP_ID),
                    intent.getStringExtra(PushCloud.EXTRA_USER_ID),
                    intent.getStringExtra(PushCloud.EXTRA_CHANNEL_ID),
                    intent.getStringExtra(PushCloud.EXTRA_REQUEST_ID));
        } else if (PushCloud.ACTION_MESSAGE.equals(action)) {
            // The stand-in sends no custom content.
            onMessage(context, intent.getStringExtra(PushCloud.EXTRA_MESSAGE), null);
        }
    }
}
