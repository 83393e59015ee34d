package com.fenrovex.carlease.util.baidu;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduUtilsTest {

    @Test
    public void conversionsGiveThePublishedValues() {
        // The published sample point (lng 116.404, lat 39.915): GCJ-02 -> BD-09 is (116.41036949371029, 39.92133699351021).
        LatLng bd = BaiduUtils.googleToBd09ll(new LatLng(39.915, 116.404));
        assertEquals(39.92133699351021, bd.latitude, 1e-9);
        assertEquals(116.41036949371029, bd.longitude, 1e-9);
        // WGS-84 -> GCJ-02 of the same point is (116.41024449916938, 39.91640428150164); GPS goes on from there to BD-09.
        LatLng fromGps = BaiduUtils.gpsToBd09ll(new LatLng(39.915, 116.404));
        LatLng fromGcj = BaiduUtils.googleToBd09ll(new LatLng(39.91640428150164, 116.41024449916938));
        assertEquals(fromGcj.latitude, fromGps.latitude, 1e-9);
        assertEquals(fromGcj.longitude, fromGps.longitude, 1e-9);
    }

    @Test
    public void distanceTakesLongitudeFirst() {
        // One degree of longitude: 2 * pi * 6378137 / 360 on the equator, half of it (within metres) at 60 degrees.
        assertEquals(111319.4908, BaiduUtils.getDistance(0, 0, 1, 0), 1e-4);
        assertEquals(55660, BaiduUtils.getDistance(120, 60, 121, 60), 5);
    }
}
