/*
 * Resets the password of the phone given under bind_phone, checked by SMS code. Because the user
 * may not be logged in, iniRequest can leave loginPhone and token unset; the new password goes
 * under newPassword.
 */
package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 重新设置密码
 */
public class ResetPasswordRequest extends BaseRequest {
    @SerializedName("bind_phone")
    private String bindPhone; // 手机号
    @SerializedName("smsCode")
    private String smsCode; // 短信验证码
    @SerializedName("newPassword")
    private String newPassword; // 新密码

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

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
