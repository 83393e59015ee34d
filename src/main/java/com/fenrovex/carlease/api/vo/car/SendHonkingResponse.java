package com.fenrovex.carlease.api.vo.car;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 车辆鸣笛 response
 */
public class SendHonkingResponse extends BaseResponse {
}
