package com.fenrovex.carlease.api.vo;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.vo.LoginUser;

/**
 * 请求基类: every request carries who is asking (the logged-in phone and its password as token).
 */
public class BaseRequest {
    @SerializedName("loginPhone")
    private String loginPhone; // 登录手机号
    @SerializedName("token")
    private String token; // 登录密码

    /**
     * Fills loginPhone and token from BaseService.loginUser.
     */
    public void iniRequest() {
        LoginUser user = BaseService.loginUser;
        if (user != null) {
            loginPhone = user.getPhone();
            token = user.getPwd();
        }
    }

    public void setToken(String token) {
        this.token = token;
    }
}
