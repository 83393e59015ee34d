/*
 * Top-up order answer holding the values a pay request needs, all as strings, plus the trade
 * number. Pass them on exactly as received, because sign is checked against the others. outTradeNo
 * has the same key as IsPaySuccessRequest.outTradeNo, so the payment can then be looked up.
 */
package com.fenrovex.carlease.api.vo.pay;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 微信充值下单 response: what a WeChat pay request needs
 */
public class PayWXUnifiedorderResponse extends BaseResponse {
    @SerializedName("appId")
    private String appId;
    @SerializedName("partnerId")
    private String partnerId; // 商户号
    @SerializedName("prepayId")
    private String prepayId; // 预支付交易会话id
    @SerializedName("nonceStr")
    private String nonceStr; // 随机串
    /**
     * Seconds kept as a string; parse it with Long.parseLong if a number is needed.
     */
    @SerializedName("timeStamp")
    private String timeStamp; // 时间戳，秒
    /**
     * package is a Java keyword, so the field is packageValue and only the annotation keeps the
     * JSON key.
     */
    @SerializedName("package")
    private String packageValue; // 扩展字段
    @SerializedName("sign")
    private String sign; // 签名
    /**
     * Keep this value; it is what IsPaySuccessRequest sends to ask about this payment.
     */
    @SerializedName("outTradeNo")
    private String outTradeNo; // 商户交易号

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
