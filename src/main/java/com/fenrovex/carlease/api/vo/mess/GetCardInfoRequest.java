package com.fenrovex.carlease.api.vo.mess;

import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 查询押金卡
 * <p>
 */
public class GetCardInfoRequest extends BaseRequest {
}
