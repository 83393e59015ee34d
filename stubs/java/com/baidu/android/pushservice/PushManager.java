// Stand-in for Baidu Push's PushManager; not the real push SDK. A push service is not rebuilt here:
// startWork binds the app to a channel of the in-process PushCloud, stopWork unbinds it.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /** Binds the calling app; its receiver's onBind then gets the channel id (error 0). */
    public static void startWork(Context context, int loginType, String apiKey) {
        PushCloud.bind(context.getApplicationContext(), apiKey);
    }

    /** Unbinds the calling app; messages for its channel are dropped from then on. */
    public static void stopWork(Context context) {
        PushCloud.unbind(context.getApplicationContext().getPackageName());
    }
}
