/*
 * Login check carrying phone, password and IMEI under their own keys. Before anyone is logged in
 * BaseService.loginUser is null, so iniRequest leaves loginPhone and token unset and only these
 * three fields identify the user.
 */
package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 登录验证
 */
public class CheckLoginRequest extends BaseRequest {
    @SerializedName("bind_phone")
    private String bindPhone; // 手机号
    /**
     * The key is pwd here, while registration uses password and reset uses newPassword.
     */
    @SerializedName("pwd")
    private String pwd; // 密码
    @SerializedName("imei")
    private String imei; // 设备IMEI

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
