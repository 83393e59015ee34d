/*
 * Asks for the running charge of one trip, named by trip id and car terminal. The trip id can come
 * from PayResponse.drivereportId, which has the same key and type.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 行程计费查询
 */
public class TravelReportRequest extends BaseRequest {
    /**
     * Boxed Long: left null if never set.
     */
    @SerializedName("drivereportId")
    private Long drivereportId; // 行程id
    @SerializedName("terminal")
    private String terminal; // 车载终端号

    public Long getDrivereportId() {
        return drivereportId;
    }

    public void setDrivereportId(Long drivereportId) {
        this.drivereportId = drivereportId;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
