/*
 * orderId is a boxed Long that stays null when the key is absent, so check status and null before
 * unboxing it.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 预约车辆 response
 */
public class OrderStartResponse extends BaseResponse {
    @SerializedName("orderId")
    private Long orderId; // 订单id

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
