/*
 * Stand-in for Baidu's GeoCoder (not the real library; no search server is asked). A reverse geocode answers,
 * on the main thread, the nearest place of the list in stubs/data/places.txt ("name,lat,lng" in BD-09, path
 * relative to the working directory) with its distance, e.g. "杭州市拱墅区体育场路 (约120米)";
 * RESULT_NOT_FOUND when the location is null or no place lies within 20 km.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import stubs.baidu.GeoMath;

/**
 * All instances share one place list, read from the file on the first lookup and kept for the
 * process. The answer is worked out when reverseGeoCode is called and is only handed to the
 * listener later, and only if destroy has not been called by then.
 */
public class GeoCoder {
    static final String PLACES_FILE = "stubs/data/places.txt";
    private static final double MAX_DISTANCE = 20000;
    private static List<Place> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread; false once destroyed. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed) {
            return false;
        }
        final ReverseGeoCodeResult result = lookUp(option == null ? null : option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Drops answers still pending. */
    public void destroy() {
        destroyed = true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng location) {
        if (location == null) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        Place nearest = null;
        double best = 0;
        for (Place p : places()) {
            double d = GeoMath.distance(location.latitude, location.longitude, p.lat, p.lng);
            if (nearest == null || d < best) {
                nearest = p;
                best = d;
            }
        }
        if (nearest == null || best > MAX_DISTANCE) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        // Baidu's service answers with the formatted address alone; this one adds the rounded
        // distance, so 987 m gives "约990米" and 1234 m gives "约1.2公里".
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, nearest.name + " (" + describe(best) + ")");
    }

    private static String describe(double metres) {
        if (metres < 1000) {
            return "约" + Math.round(metres / 10) * 10 + "米";
        }
        return "约" + Math.round(metres / 100) / 10.0 + "公里";
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(PLACES_FILE), "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split(",");
                    list.add(new Place(f[0].trim(), Double.parseDouble(f[1].trim()), Double.parseDouble(f[2].trim())));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + PLACES_FILE, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            places = list;
        }
        return places;
    }

    private static class Place {
        final String name;
        final double lat;
        final double lng;

        Place(String name, double lat, double lng) {
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }
    }
}
