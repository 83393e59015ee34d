package com.fenrovex.carlease.api.vo.car;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 验证订单 response
 */
public class ValidOrderResponse extends BaseResponse {
}
