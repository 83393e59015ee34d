/*
 * Registration request naming two uploaded image files, sent under the JSON keys
 * identifyImgFileName1 and identifyImgFileName2 together with the fields of BaseRequest.
 */
package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 上传证件
 * <p>
 */
public class RegisterUploadIdentifyRequest extends BaseRequest {

    /**
     * Holds a file name as a String, not the image itself, so the upload that produces the name is
     * done separately.
     */
    @SerializedName("identifyImgFileName1")
    private String identifyImgFileName1;
    @SerializedName("identifyImgFileName2")
    private String identifyImgFileName2;

    public String getIdentifyImgFileName1() {
        return identifyImgFileName1;
    }

    public void setIdentifyImgFileName1(String identifyImgFileName1) {
        this.identifyImgFileName1 = identifyImgFileName1;
    }

    public String getIdentifyImgFileName2() {
        return identifyImgFileName2;
    }

    public void setIdentifyImgFileName2(String identifyImgFileName2) {
        this.identifyImgFileName2 = identifyImgFileName2;
    }
}
