// Replacement for the Baidu driving route overlay (SDK sample source): start/end markers and the line.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		routeLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// One straight segment, whereas the SDK sample driving overlay draws each step of the
		// route.
		return routeOptions(routeLine, getStartMarker(), getTerminalMarker(), 0xAA3385FF);
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
