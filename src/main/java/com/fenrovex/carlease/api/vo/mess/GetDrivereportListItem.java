/*
 * One entry of the trip history, with id, cost, and start and end time and place under short keys.
 * It holds the same kinds of values as TravelReportItem but adds the trip id and uses different
 * keys, so the two cannot be parsed from the same JSON. Serializable lets an entry be passed in an
 * Intent.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 行车记录
 * Serializable: passed as an Intent extra.
 */
public class GetDrivereportListItem implements Serializable {
    /**
     * Fixed so an entry written into an Intent and read back by the same build deserializes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long: null if the server leaves the key out.
     */
    @SerializedName("id")
    private Long id; // 行程id
    @SerializedName("money")
    private Double money; // 费用
    /**
     * Times stay as text; parse before comparing or computing a duration.
     */
    @SerializedName("stime")
    private String stime; // 开始时间
    @SerializedName("etime")
    private String etime; // 结束时间
    /**
     * Coordinates are strings; Double.parseDouble throws on null or empty values, so check them
     * first.
     */
    @SerializedName("slat")
    private String slat; // 开始纬度
    @SerializedName("slng")
    private String slng; // 开始经度
    @SerializedName("elat")
    private String elat; // 结束纬度
    @SerializedName("elng")
    private String elng; // 结束经度

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getSlat() {
        return slat;
    }

    public void setSlat(String slat) {
        this.slat = slat;
    }

    public String getSlng() {
        return slng;
    }

    public void setSlng(String slng) {
        this.slng = slng;
    }

    public String getElat() {
        return elat;
    }

    public void setElat(String elat) {
        this.elat = elat;
    }

    public String getElng() {
        return elng;
    }

    public void setElng(String elng) {
        this.elng = elng;
    }
}
