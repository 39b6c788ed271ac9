// Stand-in for the Baidu route node: a start or end point of a route line.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
	private LatLng location;

	public static RouteNode location(LatLng location) {
		RouteNode n = new RouteNode();
		n.location = location;
		return n;
	}

	public LatLng getLocation() {
		return location;
	}
}
