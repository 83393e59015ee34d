/*
 * Stand-in for Baidu's BDLocationListener (not the real library): receives the location fixes.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
