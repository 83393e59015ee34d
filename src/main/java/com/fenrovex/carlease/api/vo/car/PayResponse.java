/*
 * Returns the trip id as a boxed Long, null when absent; OverRequest and TravelReportRequest take
 * a field of the same key and type.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 订单支付 response
 */
public class PayResponse extends BaseResponse {
    @SerializedName("drivereportId")
    private Long drivereportId; // 行程id

    public Long getDrivereportId() {
        return drivereportId;
    }

    public void setDrivereportId(Long drivereportId) {
        this.drivereportId = drivereportId;
    }
}
