/*
 * One area as returned in an area list. Server fields arrive under snake_case or camelCase keys
 * through SerializedName, while areaLatLng, areaRadius and areaLatLngs have no SerializedName. The
 * class never derives one field from another, so lnglats and the point fields are each filled only
 * through their own setters or JSON keys. It implements Serializable, and Java serialization then
 * also needs the referenced ExLatLng values to be serializable.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.vo.baidu.ExLatLng;

import java.io.Serializable;
import java.util.List;

public class ListAreaInfoItem implements Serializable {
    @SerializedName("id")
    private Long id;
    /**
     * The key a_name maps to aName, whose accessors are getaName and setaName.
     */
    @SerializedName("a_name")
    private String aName;
    /**
     * The coordinate list is kept as one raw string; areaLatLngs holds points as objects and is
     * set on its own.
     */
    @SerializedName("lnglats")
    private String lnglats; // 多端点经纬度
    @SerializedName("areaAddress")
    private String areaAddress;
    @SerializedName("cid")
    private Long cid; // 公司id
    @SerializedName("type")
    private Long type; // 区域类型
    /**
     * With no SerializedName, Gson uses the field names areaLatLng, areaRadius and areaLatLngs as
     * the JSON keys.
     */
    @Expose
    private ExLatLng areaLatLng;
    /**
     * Primitive int, so it reads 0 rather than null when it is never set.
     */
    @Expose
    private int areaRadius;
    @Expose
    private List<ExLatLng> areaLatLngs; // 多边型点

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getLnglats() {
        return lnglats;
    }

    public void setLnglats(String lnglats) {
        this.lnglats = lnglats;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public ExLatLng getAreaLatLng() {
        return areaLatLng;
    }

    public void setAreaLatLng(ExLatLng areaLatLng) {
        this.areaLatLng = areaLatLng;
    }

    public List<ExLatLng> getAreaLatLngs() {
        return areaLatLngs;
    }

    public void setAreaLatLngs(List<ExLatLng> areaLatLngs) {
        this.areaLatLngs = areaLatLngs;
    }

    public int getAreaRadius() {
        return areaRadius;
    }

    public void setAreaRadius(int areaRadius) {
        this.areaRadius = areaRadius;
    }

    public String getAreaAddress() {
        return areaAddress;
    }

    public void setAreaAddress(String areaAddress) {
        this.areaAddress = areaAddress;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }
}
