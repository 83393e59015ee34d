package com.fenrovex.carlease.api.vo.pay;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 查询支付是否成功
 * <p>
 */
public class IsPaySuccessResponse extends BaseResponse {
}
