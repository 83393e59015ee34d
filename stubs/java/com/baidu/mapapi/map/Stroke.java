/*
 * Stand-in for Baidu's Stroke (not the real library): an outline's width (pixels) and ARGB colour.
 */
package com.baidu.mapapi.map;

public class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
