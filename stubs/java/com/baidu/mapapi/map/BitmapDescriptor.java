/*
 * Stand-in for Baidu's BitmapDescriptor (not the real library): names the drawable resource of a marker icon
 * (getResourceId is for reading back); no bitmap is loaded.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
