package com.fenrovex.carlease.api.vo.mess;

import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 查询区域信息
 */
public class ListAreaInfoRequest extends BaseRequest {
}
