// Stand-in for the Baidu push cloud; not the real push service. It keeps the bound channels of this
// process and delivers messages to the bound app's PushMessageReceiver as broadcasts on the main thread.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PushCloud {

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    static final String EXTRA_METHOD = "method";
    static final String METHOD_BIND = "method_bind";
    static final String EXTRA_ERROR_CODE = "error_msg";
    static final String EXTRA_APP_ID = "app_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String EXTRA_MESSAGE = "message_string";

    /** Channel ids are numbered from here: the n-th package bound in this process gets BASE + n. */
    private static final long CHANNEL_ID_BASE = 3600000000000000000L;

    private static final Map<String, String> channelIdByPackage = new HashMap<String, String>();
    private static final Map<String, Context> boundContextByChannel = new HashMap<String, Context>();
    private static int requestCount = 0;

    /**
     * Sends a message to the app bound to channelId; its receiver's onMessage gets it on the main
     * thread. An unknown or unbound channel drops the message.
     */
    public static void push(final String channelId, final String message) {
        if (boundContext(channelId) == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = boundContext(channelId);
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(ACTION_MESSAGE);
                intent.setPackage(context.getPackageName());
                intent.putExtra(EXTRA_MESSAGE, message);
                context.sendBroadcast(intent);
            }
        });
    }

    static void bind(Context appContext, String apiKey) {
        final Intent intent = new Intent(ACTION_RECEIVE);
        final Context context = appContext;
        synchronized (PushCloud.class) {
            String packageName = appContext.getPackageName();
            String channelId = channelIdByPackage.get(packageName);
            if (channelId == null) {
                channelId = String.valueOf(CHANNEL_ID_BASE + channelIdByPackage.size() + 1);
                channelIdByPackage.put(packageName, channelId);
            }
            // A package has one binding: a new startWork replaces the previous one.
            boundContextByChannel.put(channelId, appContext);
            requestCount++;
            intent.setPackage(packageName);
            intent.putExtra(EXTRA_METHOD, METHOD_BIND);
            intent.putExtra(EXTRA_ERROR_CODE, 0);
            intent.putExtra(EXTRA_APP_ID, apiKey);
            intent.putExtra(EXTRA_USER_ID, packageName);
            intent.putExtra(EXTRA_CHANNEL_ID, channelId);
            intent.putExtra(EXTRA_REQUEST_ID, String.valueOf(requestCount));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    static synchronized void unbind(String packageName) {
        String channelId = channelIdByPackage.get(packageName);
        if (channelId != null) {
            boundContextByChannel.remove(channelId);
        }
    }

    private static synchronized Context boundContext(String channelId) {
        return boundContextByChannel.get(channelId);
    }
}
