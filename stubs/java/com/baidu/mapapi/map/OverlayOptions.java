/*
 * Stand-in for Baidu's OverlayOptions (not the real library): the description of an overlay to add.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
