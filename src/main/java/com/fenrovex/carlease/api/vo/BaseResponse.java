package com.fenrovex.carlease.api.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 响应基类: status 0 = success, otherwise error holds the reason.
 * Serializable: push messages travel as this type in broadcast extras.
 */
public class BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("status")
    private int status; // 0 成功
    @SerializedName("error")
    private String error; // 错误信息

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
