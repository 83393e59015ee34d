/*
 * Asks about the order on one car, named by terminal; iniRequest must run first to fill the login
 * fields.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 查询订单状态
 */
public class QueryOrderStatusRequest extends BaseRequest {
    @SerializedName("terminal")
    private String terminal; // 车载终端号

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
