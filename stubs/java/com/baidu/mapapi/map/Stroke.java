/*
 * Stand-in for Baidu's Stroke (not the real library): an outline's width (pixels) and ARGB colour. Nothing is
 * drawn, so neither is kept.
 */
package com.baidu.mapapi.map;

public class Stroke {

    public Stroke(int strokeWidth, int color) {
    }
}
