/*
 * Stand-in for Baidu's Marker (not the real library): the overlay a MarkerOptions gives.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    Marker(OverlayOptions options) {
        super(options);
    }

    public LatLng getPosition() {
        return ((MarkerOptions) getOptions()).getPosition();
    }
}
