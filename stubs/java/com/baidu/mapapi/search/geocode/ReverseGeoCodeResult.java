/*
 * Stand-in for Baidu's ReverseGeoCodeResult (not the real library): the address found for a coordinate.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;

    ReverseGeoCodeResult(ERRORNO error, String address) {
        this.error = error;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
