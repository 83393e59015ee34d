/*
 * Stand-in for Baidu's WalkingRouteLine (not the real library): the points of a walking route (start, corner,
 * end) and its length in metres.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalkingRouteLine {
    private final List<LatLng> points;
    private final int distance;

    WalkingRouteLine(List<LatLng> points, int distance) {
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
        this.distance = distance;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getDistance() {
        return distance;
    }
}
