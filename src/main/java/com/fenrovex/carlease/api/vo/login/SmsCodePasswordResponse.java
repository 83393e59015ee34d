package com.fenrovex.carlease.api.vo.login;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 密码发送验证码
 * <p/>
 */
public class SmsCodePasswordResponse extends BaseResponse {
}
