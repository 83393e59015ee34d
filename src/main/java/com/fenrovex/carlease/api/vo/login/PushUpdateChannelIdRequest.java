/*
 * Sends the push channel id for the logged-in user, who is named by the fields iniRequest fills.
 */
package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 上传百度推送channel id
 */
public class PushUpdateChannelIdRequest extends BaseRequest {
    @SerializedName("channelId")
    private String channelId; // 推送channel id

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
