// Stand-in for the Baidu map polyline options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int color = 0xAA0000FF, width = 5;

	/**
	 * No check here; Baidu's version rejects null or fewer than two points.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	Overlay newOverlay() {
		Polyline p = new Polyline();
		p.points = points;
		p.color = color;
		p.width = width;
		return p;
	}
}
