/*
 * Registration request that names two uploaded image files, sent under the JSON keys
 * drivingImgFileName1 and drivingImgFileName2 alongside whatever BaseRequest carries.
 */
package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 上传证件
 * <p>
 */
public class RegisterUploadDrivingRequest extends BaseRequest {

    /**
     * Holds a file name only, not image data, so the files are uploaded separately and referenced
     * here by name.
     */
    @SerializedName("drivingImgFileName1")
    private String drivingImgFileName1;
    @SerializedName("drivingImgFileName2")
    private String drivingImgFileName2;

    public String getDrivingImgFileName1() {
        return drivingImgFileName1;
    }

    public void setDrivingImgFileName1(String drivingImgFileName1) {
        this.drivingImgFileName1 = drivingImgFileName1;
    }

    public String getDrivingImgFileName2() {
        return drivingImgFileName2;
    }

    public void setDrivingImgFileName2(String drivingImgFileName2) {
        this.drivingImgFileName2 = drivingImgFileName2;
    }
}
