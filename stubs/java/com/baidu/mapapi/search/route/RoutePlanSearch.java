/*
 * Stand-in for Baidu's RoutePlanSearch (not the real library; no search server is asked). A walking search
 * answers, on the main thread, one route line from the start to the end node through the corner point
 * (start latitude, end longitude); RESULT_NOT_FOUND when a node has no location.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread; false once destroyed. */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed) {
            return false;
        }
        final WalkingRouteResult result = plan(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Drops answers still pending. */
    public void destroy() {
        destroyed = true;
    }

    private static WalkingRouteResult plan(WalkingRoutePlanOption option) {
        LatLng start = option == null || option.from == null ? null : option.from.location;
        LatLng end = option == null || option.to == null ? null : option.to.location;
        if (start == null || end == null) {
            return new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        LatLng corner = new LatLng(start.latitude, end.longitude);
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.add(corner);
        points.add(end);
        return new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, new WalkingRouteLine(points));
    }
}
