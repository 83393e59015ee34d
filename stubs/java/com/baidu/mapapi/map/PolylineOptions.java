/*
 * Stand-in for Baidu's PolylineOptions (not the real library): the points of a line, used by the walking
 * route overlay. getPoints is for reading back.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points == null ? null : new ArrayList<LatLng>(points);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
