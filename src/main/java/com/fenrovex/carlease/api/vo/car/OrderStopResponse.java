package com.fenrovex.carlease.api.vo.car;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 取消终端上的预约 response
 */
public class OrderStopResponse extends BaseResponse {
}
