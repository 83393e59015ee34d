/*
 * Stand-in for Baidu's LocationClient (not the real library; no device is asked). The device position is the
 * system property stubs.location ("lat,lng" WGS-84, default "30.274085,120.155070"), converted to the
 * option's coordinate type ("bd09ll" -> BD-09, "gcj02" -> GCJ-02, else WGS-84). The fixes reach the listeners
 * on the main thread: the first right after start(), then one every scan span (if > 0) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stubs.baidu.GeoMath;

public class LocationClient {
    private static final float RADIUS = 10f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private BDLocation currentLocation() {
        double[] wgs = GeoMath.deviceWgs84();
        double[] p;
        if ("bd09ll".equalsIgnoreCase(option.coorType)) {
            p = GeoMath.wgs84ToBd09(wgs[0], wgs[1]);
        } else if ("gcj02".equalsIgnoreCase(option.coorType)) {
            p = GeoMath.wgs84ToGcj02(wgs[0], wgs[1]);
        } else {
            p = wgs;
        }
        return new BDLocation(p[0], p[1], RADIUS, 0f);
    }
}
