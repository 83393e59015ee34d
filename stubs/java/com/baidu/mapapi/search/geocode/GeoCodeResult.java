/*
 * Stand-in for Baidu's GeoCodeResult (not the real library). The app only issues reverse geocoding, so no
 * stand-in search ever answers with it.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
