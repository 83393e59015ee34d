package com.fenrovex.carlease.api.vo.login;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 上传行驶证 response
 */
public class RegisterUploadDrivingResponse extends BaseResponse {
}
