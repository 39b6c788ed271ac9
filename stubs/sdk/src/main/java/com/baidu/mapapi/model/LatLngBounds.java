// Stand-in for the Baidu map coordinate bounds, used by the route overlays to fit the map.
package com.baidu.mapapi.model;

public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
	}

	public static class Builder {
		private double n = -90, s = 90, e = -180, w = 180;
		private boolean any;

		public Builder include(LatLng p) {
			n = Math.max(n, p.latitude);
			s = Math.min(s, p.latitude);
			e = Math.max(e, p.longitude);
			w = Math.min(w, p.longitude);
			any = true;
			return this;
		}

		public LatLngBounds build() {
			return any ? new LatLngBounds(new LatLng(n, e), new LatLng(s, w)) : null;
		}
	}
}
