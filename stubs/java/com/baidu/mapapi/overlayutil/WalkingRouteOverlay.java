/*
 * Stand-in for the walking route overlay of Baidu's overlay utilities (not the real code): addToMap puts the
 * route as a polyline and a start and an end marker (no icon) on the map; zoomToSpan changes nothing, as no
 * map is shown.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private WalkingRouteLine line;

    public WalkingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(WalkingRouteLine line) {
        this.line = line;
    }

    public void addToMap() {
        if (line == null || line.getPoints().isEmpty()) {
            return;
        }
        List<LatLng> points = line.getPoints();
        map.addOverlay(new PolylineOptions().points(points));
        map.addOverlay(new MarkerOptions().position(points.get(0)));
        map.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)));
    }

    public void zoomToSpan() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
