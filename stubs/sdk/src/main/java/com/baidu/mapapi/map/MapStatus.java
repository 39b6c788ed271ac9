// Stand-in for the Baidu map status: centre, zoom level and overlook angle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final LatLng target;
	public final float zoom;
	public final float overlook;

	MapStatus(LatLng target, float zoom, float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN, overlook = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		// Fields not set keep the map's current value when the status is applied.
		public MapStatus build() {
			return new MapStatus(target, zoom, overlook);
		}
	}
}
