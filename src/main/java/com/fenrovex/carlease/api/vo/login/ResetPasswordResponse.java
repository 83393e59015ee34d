package com.fenrovex.carlease.api.vo.login;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 重置密码 response
 */
public class ResetPasswordResponse extends BaseResponse {
}
