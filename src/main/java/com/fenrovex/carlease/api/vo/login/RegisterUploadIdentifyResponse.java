package com.fenrovex.carlease.api.vo.login;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 上传身份证 response
 */
public class RegisterUploadIdentifyResponse extends BaseResponse {
}
