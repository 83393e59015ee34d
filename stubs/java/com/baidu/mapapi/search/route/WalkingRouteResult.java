/*
 * Stand-in for Baidu's WalkingRouteResult (not the real library): the route lines found (one, or none on an
 * error).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> routeLines = new ArrayList<WalkingRouteLine>();

    WalkingRouteResult(ERRORNO error, WalkingRouteLine line) {
        this.error = error;
        if (line != null) {
            routeLines.add(line);
        }
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
