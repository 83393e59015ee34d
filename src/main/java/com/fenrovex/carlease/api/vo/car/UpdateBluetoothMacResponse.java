package com.fenrovex.carlease.api.vo.car;

import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 更新车辆蓝牙MAC地址 response
 */
public class UpdateBluetoothMacResponse extends BaseResponse {
}
