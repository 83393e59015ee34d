/*
 * Stand-in for Baidu's TransitRouteResult (not the real library); the app never searches transit routes.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
