/*
 * Asks the server whether the payment for a merchant trade number succeeded, reporting the answer
 * through the caller's listener.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.pay.IsPaySuccessRequest;
import com.fenrovex.carlease.api.vo.pay.IsPaySuccessResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

/**
 * Desc:支付Service
 * Project:carlease
 */
public class PayService extends BaseService {
    public PayService(Activity selfActivity) {
        super(selfActivity);
    }

    /**
     * 查询支付结果--根据商户订单查询支付是否成功
     */
    public void isPaySuccess(String outTradeNo, OnHttpStateListener<IsPaySuccessResponse> listener) {
        // outTradeNo is the only field set, passed as given with no null check.
        IsPaySuccessRequest request = new IsPaySuccessRequest();
        request.setOutTradeNo(outTradeNo);
        interfaceApi.pay_isPaySuccess(request, listener);
    }
}
