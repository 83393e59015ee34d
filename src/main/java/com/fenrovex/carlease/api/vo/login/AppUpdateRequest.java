/*
 * Request for the app update check, carrying one Long phone type that Gson maps to the JSON key
 * phoneType, next to the BaseRequest fields.
 */
package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 检查App升级
 * <p>
 */
public class AppUpdateRequest extends BaseRequest {

    @SerializedName("phoneType")
    private Long phoneType;

    public Long getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(Long phoneType) {
        this.phoneType = phoneType;
    }
}
