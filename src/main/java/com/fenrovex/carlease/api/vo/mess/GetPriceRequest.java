package com.fenrovex.carlease.api.vo.mess;

import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 获取租车价格
 * <p>
 */
public class GetPriceRequest extends BaseRequest {
}
