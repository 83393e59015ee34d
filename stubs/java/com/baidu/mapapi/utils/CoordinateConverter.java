/*
 * Stand-in for Baidu's CoordinateConverter (not the real library). It does the published conversions to BD-09:
 * GPS (WGS-84) -> GCJ-02 -> BD-09, and COMMON (GCJ-02) -> BD-09 (see stubs.baidu.GeoMath).
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import stubs.baidu.GeoMath;

public class CoordinateConverter {

    public enum CoordType {
        GPS,
        COMMON
    }

    private CoordType from;
    private LatLng source;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    /** The source converted to BD-09, or null when no source or type was given. */
    public LatLng convert() {
        if (source == null || from == null) {
            return null;
        }
        double[] r;
        if (from == CoordType.GPS) {
            r = GeoMath.wgs84ToBd09(source.latitude, source.longitude);
        } else {
            r = GeoMath.gcj02ToBd09(source.latitude, source.longitude);
        }
        return new LatLng(r[0], r[1]);
    }
}
