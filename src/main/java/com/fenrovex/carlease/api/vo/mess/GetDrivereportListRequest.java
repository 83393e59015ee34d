package com.fenrovex.carlease.api.vo.mess;

import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 查询行车记录
 */
public class GetDrivereportListRequest extends BaseRequest {
}
