/*
 * Names the order to pay by its id; the login fields come only from a prior iniRequest call.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 订单支付，开始行程
 */
public class PayRequest extends BaseRequest {
    @SerializedName("orderId")
    private Long orderId; // 订单id

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
