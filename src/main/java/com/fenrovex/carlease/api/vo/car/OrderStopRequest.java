/*
 * Names the car by terminal number only; the inherited login fields are filled only when
 * iniRequest is called.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 取消终端上的预约
 */
public class OrderStopRequest extends BaseRequest {
    @SerializedName("terminal")
    private String terminal; // 车载终端号

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
