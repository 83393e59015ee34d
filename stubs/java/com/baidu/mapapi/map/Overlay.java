/*
 * Stand-in for Baidu's Overlay (not the real library): something added to a BaiduMap. getOptions (an
 * addition for reading back) gives the options it was added with.
 */
package com.baidu.mapapi.map;

public class Overlay {
    private final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }
}
