/*
 * Wraps the trip report under data; read it only after checking status, since data stays null when
 * the key is absent.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 行程计费查询 response
 */
public class TravelReportResponse extends BaseResponse {
    @SerializedName("data")
    private TravelReportItem data; // 行程报告

    public TravelReportItem getData() {
        return data;
    }

    public void setData(TravelReportItem data) {
        this.data = data;
    }
}
