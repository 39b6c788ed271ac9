// Replacement for the Baidu walking route overlay (SDK sample source): start/end markers and the line.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine routeLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		routeLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// A single straight segment, whereas the SDK sample walking overlay traces every step of
		// the route.
		return routeOptions(routeLine, getStartMarker(), getTerminalMarker(), 0xAA2CB04F);
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
