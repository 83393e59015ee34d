/*
 * Gson-mapped tariff with four boxed fields; any key missing from the JSON leaves its field null,
 * so callers must check before unboxing into arithmetic.
 */
package com.fenrovex.carlease.api.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 计费规则: startPrice for the first startTime minutes, then spacePrice per spaceTime minutes
 */
public class Price {
    /**
     * Amounts are Double, so sums of several charges can carry binary rounding error; round to two
     * decimals before showing them.
     */
    @SerializedName("startPrice")
    private Double startPrice; // 起步价，元
    @SerializedName("startTime")
    private Integer startTime; // 起步时长，分钟
    @SerializedName("spacePrice")
    private Double spacePrice; // 阶段价，元
    /**
     * Step length in minutes; it pairs with spacePrice and means nothing without it.
     */
    @SerializedName("spaceTime")
    private Integer spaceTime; // 阶段时长，分钟

    public Double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(Double startPrice) {
        this.startPrice = startPrice;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Double getSpacePrice() {
        return spacePrice;
    }

    public void setSpacePrice(Double spacePrice) {
        this.spacePrice = spacePrice;
    }

    public Integer getSpaceTime() {
        return spaceTime;
    }

    public void setSpaceTime(Integer spaceTime) {
        this.spaceTime = spaceTime;
    }
}
