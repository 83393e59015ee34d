/*
 * Wraps the trip report under the key data; data stays null when the key is absent, so check
 * status and data before reading it.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 还车 response: the finished trip under data
 */
public class OverResponse extends BaseResponse {
    @SerializedName("data")
    private TravelReportItem data; // 行程报告

    public TravelReportItem getData() {
        return data;
    }

    public void setData(TravelReportItem data) {
        this.data = data;
    }
}
