// Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk, a billing service) - not the real library.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The answer to a PayReq.
 */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
