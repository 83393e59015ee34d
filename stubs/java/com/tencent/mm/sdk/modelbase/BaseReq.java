// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk, a billing service) - not the real library.
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat through IWXAPI.sendReq.
 */
public abstract class BaseReq {

    public abstract int getType();
}
