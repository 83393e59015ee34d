/*
 * Sends the phone to bind, the SMS code and the device IMEI. The key bind_phone is separate from
 * the inherited loginPhone, so both can go out in one body, and before login iniRequest leaves the
 * inherited pair unset when BaseService.loginUser is null.
 */
package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 绑定手机到本设备
 */
public class BindPhoneRequest extends BaseRequest {
    @SerializedName("bind_phone")
    private String bindPhone; // 手机号
    @SerializedName("smsCode")
    private String smsCode; // 短信验证码
    /**
     * Sent as given, with no check on length or format here.
     */
    @SerializedName("imei")
    private String imei; // 设备IMEI

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
