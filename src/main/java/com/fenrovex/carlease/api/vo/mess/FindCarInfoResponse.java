/*
 * Response to a single car lookup, holding one ListCarInfoItem read from the JSON key car, the
 * same item type that ListCarInfoResponse returns as a list.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 查询车辆信息
 */
public class FindCarInfoResponse extends BaseResponse {
    @SerializedName("car")
    private ListCarInfoItem car;

    public ListCarInfoItem getCar() {
        return car;
    }

    public void setCar(ListCarInfoItem car) {
        this.car = car;
    }
}
