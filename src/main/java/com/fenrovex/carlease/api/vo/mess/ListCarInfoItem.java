/*
 * Gson-mapped car record: identity, range and charge, booking state, position by coordinates or by
 * cell, and Bluetooth MAC. Numbers that may be missing are boxed and read as null. state is a
 * primitive int, so a missing key reads as 0, the same as the value the field comment gives for
 * idle. Serializable lets a car be passed in an Intent.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 车辆信息
 * Serializable: passed as an Intent extra.
 */
public class ListCarInfoItem implements Serializable {
    /**
     * Fixed so a car written into an Intent and read back by the same build deserializes.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("terminal")
    private String terminal; // 车载终端号
    @SerializedName("carNo")
    private String carNo; // 车牌号
    /**
     * Integer boxes: range and charge are null when absent, and unboxing them into int throws
     * NullPointerException.
     */
    @SerializedName("xhmile")
    private Integer xhmile; // 续航里程，公里
    @SerializedName("electricity")
    private Integer electricity; // 剩余电量，%
    /**
     * Primitive int: a missing state key cannot be told apart from 0.
     */
    @SerializedName("state")
    private int state; // 0 空闲, 1 本人预约, 2 本人驾驶中
    /**
     * Boxed Long that stays null when the key is missing.
     */
    @SerializedName("orderId")
    private Long orderId; // 订单id
    /**
     * A code kept as a string; compare it with equals, since == tests identity and would fail for
     * parsed strings.
     */
    @SerializedName("mapType")
    private String mapType; // 1 GPS, 2 GCJ-02
    /**
     * Latitude and longitude stay strings; parse them with Double.parseDouble, which throws on
     * null or empty values.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("carAddress")
    private String carAddress; // 车辆位置
    /**
     * Kept as hex text; Integer.parseInt(ceiid, 16) gives the number, for example "1A" gives 26.
     */
    @SerializedName("ceiid")
    private String ceiid; // 基站id，十六进制
    /**
     * Also hex text, converted the same way as ceiid.
     */
    @SerializedName("lac")
    private String lac; // 位置区码，十六进制
    @SerializedName("operator")
    private String operator; // 运营商 mnc
    /**
     * Same key as UpdateBluetoothMacRequest.bluetoothMac, so a value can be sent back there as
     * read.
     */
    @SerializedName("bluetoothMac")
    private String bluetoothMac; // 蓝牙MAC地址

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public Integer getXhmile() {
        return xhmile;
    }

    public void setXhmile(Integer xhmile) {
        this.xhmile = xhmile;
    }

    public Integer getElectricity() {
        return electricity;
    }

    public void setElectricity(Integer electricity) {
        this.electricity = electricity;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCarAddress() {
        return carAddress;
    }

    public void setCarAddress(String carAddress) {
        this.carAddress = carAddress;
    }

    public String getCeiid() {
        return ceiid;
    }

    public void setCeiid(String ceiid) {
        this.ceiid = ceiid;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }
}
