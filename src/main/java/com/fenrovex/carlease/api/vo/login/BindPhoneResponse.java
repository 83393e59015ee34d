/*
 * Reply to binding a phone; it adds no fields to BaseResponse.
 */
package com.fenrovex.carlease.api.vo.login;

import com.fenrovex.carlease.api.vo.BaseResponse;

public class BindPhoneResponse extends BaseResponse {
}
