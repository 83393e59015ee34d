/*
 * Stand-in for Baidu's BaiduMap (not the real library). Nothing is drawn: it keeps the map type, the
 * my-location layer and data, the overlays added, the centre set by animateMapStatus and the marker click
 * listener. The getters (getMapType, isMyLocationEnabled, getMyLocationData, getMapStatusCenter, getOverlays,
 * getOnMarkerClickListener) are additions for the host and tests to read back what the map shows.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private LatLng mapStatusCenter;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap() {
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    /** Keeps the options; a MarkerOptions gives a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options instanceof MarkerOptions ? new Marker(options) : new Overlay(options);
        overlays.add(overlay);
        return overlay;
    }

    /** Moves the centre at once (no animation). */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null && update.target != null) {
            mapStatusCenter = update.target;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    /** The last centre given through animateMapStatus, or null. */
    public LatLng getMapStatusCenter() {
        return mapStatusCenter;
    }

    /** The overlays in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }
}
