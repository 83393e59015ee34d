// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk, a billing service) - not the real library.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * In this stand-in the handler given here receives the answers to the requests sent afterwards.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
