/*
 * Request for an SMS code when binding a phone; the number goes out under the snake_case JSON key
 * bind_phone, while the Java field is camelCase.
 */
package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 绑定手机验证码
 * <p>
 */
public class SmsCodeBindPhoneRequest extends BaseRequest {
    @SerializedName("bind_phone")
    private String bindPhone; // 手机号

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }
}
