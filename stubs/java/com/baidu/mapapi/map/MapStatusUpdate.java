/*
 * Stand-in for Baidu's MapStatusUpdate (not the real library): a change of the map's centre. No map is shown,
 * so the centre is not kept.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    MapStatusUpdate() {
    }
}
