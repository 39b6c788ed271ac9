// Stand-in for the Baidu map polyline (the route overlays' line), drawn by MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	List<LatLng> points;
	int color, width;

	public List<LatLng> getPoints() {
		return points;
	}
}
