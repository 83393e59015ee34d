/*
 * Car query with centre and radius. All three are strings, so the radius is sent as text such as
 * "500" rather than as a JSON number.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 查询车辆 (lat/lng/radius left out: all cars)
 */
public class ListCarInfoRequest extends BaseRequest {
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    /**
     * The value goes out as set; nothing here checks that it is a number.
     */
    @SerializedName("radius")
    private String radius; // 半径，米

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

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
