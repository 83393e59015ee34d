/*
 * Asks about one payment by its trade number, a string with the same key as
 * PayWXUnifiedorderResponse.outTradeNo.
 */
package com.fenrovex.carlease.api.vo.pay;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 查询支付是否成功
 */
public class IsPaySuccessRequest extends BaseRequest {
    @SerializedName("outTradeNo")
    private String outTradeNo; // 商户交易号

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
