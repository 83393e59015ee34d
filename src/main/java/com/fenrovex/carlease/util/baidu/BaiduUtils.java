/*
 * Wraps Baidu map SDK calls: static coordinate conversions and a great-circle distance, plus
 * reverse geocoding and continuous location updates that depend on instance state. The constructor
 * creates the GeoCoder. getReverseGeoCoder stores the caller's listener in a field, and the shared
 * result listener reads that field, so a newer request takes over the callback of any earlier one
 * still pending. getLocation replaces any running LocationClient, and its inner listener saves
 * each fix in BaseService.manLatLng before passing it on. onDestroy releases both the geocoder and
 * the location client.
 */
package com.fenrovex.carlease.util.baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.util.OnOverListener;

public class BaiduUtils {
    private static final String LOGTAG = BaiduUtils.class.getSimpleName();

    private GeoCoder geoCoderSearch = null;
    private LocationClient mLocClient = null;
    /**
     * Holds only the listener of the most recent reverse-geocode request.
     */
    private OnOverListener<String> overListenerReverseGeoCoder = null;
    private OnGetGeoCoderResultListener getGeoCoderResultListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Forward geocoding results are ignored; only reverse results reach a listener.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On a null or failed result the code only logs, so the caller's listener is never
            // called in this case.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.d(LOGTAG, "没有找到检索到地址结果");
            } else {
                if (overListenerReverseGeoCoder != null) {
                    overListenerReverseGeoCoder.onOver(result.getAddress());
                }
            }
        }
    };

    public static LatLng gpsToBd09ll(LatLng sourceLatLng) {
        // 将GPS设备采集的原始GPS坐标转换成百度坐标
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    public static LatLng googleToBd09ll(LatLng sourceLatLng) {
        // 将GCJ-02坐标转换成BD-09 坐标
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    /**
     * Haversine formula on a sphere of radius 6378137 m; longitude comes before latitude in each
     * pair, and the result is in metres.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double EARTH_RADIUS = 6378137;
        double lat1Rad = Math.toRadians(lat1);
        double lat2Rad = Math.toRadians(lat2);
        double a = lat1Rad - lat2Rad;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1Rad) * Math.cos(lat2Rad)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimals; for example 1234.567891 becomes round(12345678.91) = 12345679,
        // then 1234.5679.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * Approximately undoes the offset that googleToBd09ll applies: it removes the fixed shifts and
     * the small radial and angular terms, then rebuilds the point from polar form (the LatLng
     * constructor takes latitude first).
     */
    public static LatLng baiDuToGoogle(LatLng bdLatLng) {
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bdLatLng.longitude - 0.0065;
        double y = bdLatLng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        LatLng googleGps = new LatLng(z * Math.sin(theta), z * Math.cos(theta));
        return googleGps;
    }


    /**
     * 根据坐标反查地址
     *
     * @param findLatLng
     * @param overListener
     */
    public void getReverseGeoCoder(LatLng findLatLng, final OnOverListener<String> overListener) {
        try {
            // Zero or negative coordinates are rejected at once with the fallback text, so points
            // west of Greenwich or south of the equator never reach the geocoder.
            if (findLatLng == null || findLatLng.longitude <= 0 || findLatLng.latitude <= 0) {
                if (overListener != null) {
                    overListener.onOver("地址未找到");
                }
                return;
            }
            // The listener is set again on each call; the result then arrives through
            // getGeoCoderResultListener, which reads overListenerReverseGeoCoder.
            geoCoderSearch.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
            overListenerReverseGeoCoder = overListener;
            geoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(findLatLng));
        } catch (Exception e) {
            if (overListener != null) {
                overListener.onOver("地址未找到");
            }
        }
    }


    /**
     * Replaced on each getLocation call; every client's ManLocationListener reads it.
     */
    private OnOverListener<LatLng> manLocationLocationListener;

    /**
     * 获取用户的位置
     *
     * @param listener
     */
    public void getLocation(Context mContext, OnOverListener<LatLng> listener, String type) {
        manLocationLocationListener = listener;
        // Stops the previous client so that only one client keeps delivering fixes.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(new ManLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        // The caller picks the coordinate system name that the SDK uses for the fixes it returns.
        option.setCoorType(type);// 设置坐标类型
        // A 1000 ms span makes the client report repeatedly, roughly once a second, until stop is
        // called.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public BaiduUtils() {
        geoCoderSearch = GeoCoder.newInstance();
    }

    /**
     * Stops the client but does not null either field, so instance methods should not be used
     * after this call.
     */
    public void onDestroy() {
        if (geoCoderSearch != null) {
            geoCoderSearch.destroy();
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * 定位回调，保存并分发用户位置
     */
    private class ManLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes are dropped when the location is null or no listener is set.
            if (location != null && manLocationLocationListener != null) {
                // Stored in a static field shared app-wide before the listener is called, so other
                // code sees the latest fix.
                BaseService.manLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                manLocationLocationListener.onOver(BaseService.manLatLng);
            }
        }
    }
}
