// Stand-in for the Baidu route search: a straight route, 30 km/h driving or 5 km/h walking, on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) {
		listener = l;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		LatLng from = option.from == null ? null : option.from.getLocation(), to = option.to == null ? null : option.to.getLocation();
		if (from == null || to == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			// The route is one straight leg at a fixed speed, not a road or footpath route planned
			// by a server as in the Baidu SDK.
			int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
			DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep("行驶" + distance + "米，到达" + endName(to));
			result.routeLines = Collections.singletonList(new DrivingRouteLine(RouteNode.location(from), RouteNode.location(to),
					Collections.singletonList(step), distance, (int) Math.round(distance / (30 / 3.6))));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		LatLng from = option.from == null ? null : option.from.getLocation(), to = option.to == null ? null : option.to.getLocation();
		if (from == null || to == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
			WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep("步行" + distance + "米，到达" + endName(to));
			result.routeLines = Collections.singletonList(new WalkingRouteLine(RouteNode.location(from), RouteNode.location(to),
					Collections.singletonList(step), distance, (int) Math.round(distance / (5 / 3.6))));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	// The end is named after the nearest listed place within 500 m, else "终点".
	private static String endName(LatLng to) {
		PlaceBook.Place p = PlaceBook.nearest(to);
		return p != null && DistanceUtil.getDistance(to, p.location) <= 500 ? p.name : "终点";
	}

	public void destroy() {
		listener = null;
	}
}
