package com.fenrovex.carlease.api.vo.pay;

import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 查询充值记录
 */
public class PayRecordRequest extends BaseRequest {
}
