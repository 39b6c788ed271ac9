// Stand-in for the Baidu map status change: a partial status, or bounds to fit into the view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	final MapStatus status;
	final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
		this.status = status;
		this.bounds = bounds;
	}

	MapStatus applyTo(MapStatus now, int width, int height) {
		if (bounds != null) {
			float zoom = now.zoom;
			if (width > 0 && height > 0) {
				double dx = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
				double dy = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
				double scale = Math.min(width * 0.8 / Math.max(dx, 1e-9), height * 0.8 / Math.max(dy, 1e-9));
				// Not clamped here, unlike the Baidu map, which keeps the zoom level inside its
				// supported range.
				zoom = (float) (Math.log(scale) / Math.log(2));
			}
			return new MapStatus(bounds.getCenter(), zoom, now.overlook);
		}
		return new MapStatus(status.target != null ? status.target : now.target,
				Float.isNaN(status.zoom) ? now.zoom : status.zoom,
				Float.isNaN(status.overlook) ? now.overlook : status.overlook);
	}
}
