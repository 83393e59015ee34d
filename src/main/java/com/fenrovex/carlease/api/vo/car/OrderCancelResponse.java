package com.fenrovex.carlease.api.vo.car;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 取消预约订单 response
 */
public class OrderCancelResponse extends BaseResponse {
}
