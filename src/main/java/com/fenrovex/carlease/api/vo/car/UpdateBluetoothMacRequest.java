/*
 * Sends the terminal together with a Bluetooth MAC for it; both are plain strings, passed on
 * without any format check here.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 更新车辆蓝牙MAC地址
 */
public class UpdateBluetoothMacRequest extends BaseRequest {
    @SerializedName("terminal")
    private String terminal; // 车载终端号
    /**
     * ListCarInfoItem has a field with the same key, so a value read there can be sent back here
     * unchanged.
     */
    @SerializedName("bluetoothMac")
    private String bluetoothMac; // 蓝牙MAC地址

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }
}
