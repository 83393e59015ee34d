/*
 * Stand-in for Baidu's DrivingRouteResult (not the real library); the app never searches driving routes.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
