package com.fenrovex.carlease.api.vo.login;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 绑定手机发送验证码
 * <p/>
 */
public class SmsCodeBindPhoneResponse extends BaseResponse {
}
