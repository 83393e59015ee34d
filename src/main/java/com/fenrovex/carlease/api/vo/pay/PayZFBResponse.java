/*
 * Alipay order reply read by Gson, holding the merchant trade number and the amount, the same two
 * values that PayZFBService.pay takes to build its order string.
 */
package com.fenrovex.carlease.api.vo.pay;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 支付宝充值下单 response
 */
public class PayZFBResponse extends BaseResponse {
    @SerializedName("tradeNo")
    private String tradeNo; // 商户交易号
    @SerializedName("money")
    private Double money; // 充值金额

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
