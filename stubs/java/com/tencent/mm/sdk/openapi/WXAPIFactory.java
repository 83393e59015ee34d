// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, a billing service) - not the real library.
// There is no WeChat app: a PayReq is answered unpaid (errCode -1) unless a test has set
// stubs.billing.PaymentSide.payerPays, in which case the trade (PayReq.extData) is marked paid and errCode is 0.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import stubs.billing.PaymentSide;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi();
    }

    private static class StandInApi implements IWXAPI {

        private IWXAPIEventHandler handler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            this.handler = handler;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            final PayResp resp = new PayResp();
            if (PaymentSide.payerPays) {
                PaymentSide.paid(((PayReq) req).extData);
                resp.errCode = 0;
            } else {
                resp.errCode = -1;
                resp.errStr = "支付失败";
            }
            final IWXAPIEventHandler target = handler;
            if (target != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.onResp(resp);
                    }
                });
            }
            return true;
        }
    }
}
