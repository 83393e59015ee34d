/*
 * Echoes the terminal together with its order id; status and error come from BaseResponse.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 查询订单状态 response: status 0 when the reservation is confirmed
 */
public class QueryOrderStatusResponse extends BaseResponse {
    /**
     * Boxed Long that stays null when the key is missing, so unboxing it into a long throws
     * NullPointerException.
     */
    @SerializedName("orderId")
    private Long orderId; // 订单id
    @SerializedName("terminal")
    private String terminal; // 车载终端号

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
