// Stand-in for the Baidu map projection: Web Mercator around the map centre at the current zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	/**
	 * Standard Web Mercator with a 256-pixel world at zoom 0, unlike Baidu's map, which projects
	 * with its own BD09 Mercator.
	 */
	static double worldX(double longitude, float zoom) {
		return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double worldY(double latitude, float zoom) {
		double s = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	public LatLng fromScreenLocation(Point p) {
		MapStatus st = map.getMapStatus();
		double size = 256 * Math.pow(2, st.zoom);
		double x = worldX(st.target.longitude, st.zoom) + p.x - map.view.getWidth() / 2.0;
		double y = worldY(st.target.latitude, st.zoom) + p.y - map.view.getHeight() / 2.0;
		double lon = x / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(lat, lon);
	}

	public Point toScreenLocation(LatLng ll) {
		MapStatus st = map.getMapStatus();
		double x = worldX(ll.longitude, st.zoom) - worldX(st.target.longitude, st.zoom) + map.view.getWidth() / 2.0;
		double y = worldY(ll.latitude, st.zoom) - worldY(st.target.latitude, st.zoom) + map.view.getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}
}
