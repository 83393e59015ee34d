/*
 * Reply to the app update check: on top of the shared BaseResponse fields, Gson fills the latest
 * version number and a download URL from the lastVersion and appDownloadUrl keys.
 */
package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

public class AppUpdateResponse extends BaseResponse {

    /**
     * Boxed Long, so it stays null when the reply omits the key; check it before comparing.
     */
    @SerializedName("lastVersion")
    private Long lastVersion;
    @SerializedName("appDownloadUrl")
    private String appDownloadUrl;

    public Long getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(Long lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }
}
