/*
 * WeChat Pay recharge in two steps: payWXUnifiedorder asks the server to create an order for the
 * amount, then sendPayReq copies the server's signed fields into a PayReq and hands it to WeChat
 * through its SDK. The bound Activity must implement IWXAPIEventHandler to receive the result.
 */
package com.fenrovex.carlease.service.pay;

import com.fenrovex.carlease.api.vo.pay.PayWXUnifiedorderRequest;
import com.fenrovex.carlease.api.vo.pay.PayWXUnifiedorderResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import android.app.Activity;

/**
 * Desc:微信支付充值Service
 * Project:carlease
 */
public class PayWXService extends BaseService {

    public PayWXService(Activity selfActivity) {
        super(selfActivity);
    }

    /**
     * 微信生成支付订单
     */
    public void payWXUnifiedorder(Double money, OnHttpStateListener<PayWXUnifiedorderResponse> listener) {
        PayWXUnifiedorderRequest request = new PayWXUnifiedorderRequest();
        request.setMoney(money);
        interfaceApi.pay_payWXUnifiedorder(request, listener);
    }

    /**
     * 调用微信支付；支付结果交给页面的onResp（页面须实现IWXAPIEventHandler）
     */
    public void sendPayReq(PayWXUnifiedorderResponse response) {
        PayReq req = new PayReq();
        req.appId = response.getAppId();
        req.partnerId = response.getPartnerId();
        req.prepayId = response.getPrepayId();
        req.nonceStr = response.getNonceStr();
        req.timeStamp = response.getTimeStamp();
        req.packageValue = response.getPackageValue();
        req.sign = response.getSign();
        // 商户交易号
        req.extData = response.getOutTradeNo();

        // The API object is created and registered again on each payment, using the app id from
        // the server reply rather than a constant.
        IWXAPI api = WXAPIFactory.createWXAPI(selfActivity, response.getAppId());
        api.registerApp(response.getAppId());
        // The cast throws ClassCastException before anything is sent if the Activity does not
        // implement IWXAPIEventHandler.
        api.handleIntent(selfActivity.getIntent(), (IWXAPIEventHandler) selfActivity);
        api.sendReq(req);
    }
}
