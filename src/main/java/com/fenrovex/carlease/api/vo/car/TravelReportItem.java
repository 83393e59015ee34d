/*
 * Gson-mapped trip report holding cost, duration, balance, and start and end time and place. Every
 * value arrives as sent, with no parsing: times and coordinates stay strings, and the money fields
 * are boxed so they can be null. Being Serializable lets a whole report travel in an Intent.
 */
package com.fenrovex.carlease.api.vo.car;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 行程报告 (fee so far, or the finished trip)
 * Serializable: passed as an Intent extra.
 */
public class TravelReportItem implements Serializable {
    /**
     * Java serialization compares this value when reading an object back, so keeping it fixed lets
     * instances written and read by the same build match.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Double: null when the key is absent, so check it before formatting or adding.
     */
    @SerializedName("money")
    private Double money; // 费用
    /**
     * Primitive long: a missing leaseTime key leaves 0, so zero cannot tell an absent value from a
     * trip of no minutes.
     */
    @SerializedName("leaseTime")
    private long leaseTime; // 用时，分钟
    @SerializedName("balance")
    private Double balance; // 余额
    /**
     * Times are kept as text; parse them into a Date before any comparison or subtraction.
     */
    @SerializedName("startTime")
    private String startTime; // yyyy-MM-dd HH:mm:ss
    @SerializedName("endTime")
    private String endTime; // yyyy-MM-dd HH:mm:ss
    /**
     * Coordinates are strings; Double.parseDouble throws on null or on an empty string, so check
     * them before converting.
     */
    @SerializedName("startLat")
    private String startLat;
    @SerializedName("startLng")
    private String startLng;
    @SerializedName("endLat")
    private String endLat;
    @SerializedName("endLng")
    private String endLng;

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public long getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(long leaseTime) {
        this.leaseTime = leaseTime;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLng() {
        return startLng;
    }

    public void setStartLng(String startLng) {
        this.startLng = startLng;
    }

    public String getEndLat() {
        return endLat;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public String getEndLng() {
        return endLng;
    }

    public void setEndLng(String endLng) {
        this.endLng = endLng;
    }
}
