// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk, a billing service) - not the real library.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request, handed to IWXAPIEventHandler.onResp.
 * errCode: 0 done, -1 failed, -2 cancelled by the user.
 */
public abstract class BaseResp {

    public int errCode;

    public String errStr;

    public abstract int getType();
}
