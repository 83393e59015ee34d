/*
 * Serializable latitude/longitude pair; each toLatLng call builds a new map-SDK LatLng from both
 * values.
 */
package com.fenrovex.carlease.vo.baidu;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 可序列化的经纬度
 */
public class ExLatLng implements Serializable {
	public double lat;
	public double lng;

	public ExLatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public LatLng toLatLng() {
		return new LatLng(lat, lng);
	}
}
