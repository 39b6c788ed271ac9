// Replacement for the Baidu overlay utility base (SDK sample source): adds, removes and fits a set of overlays.
package com.baidu.mapapi.overlayutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions o : options) {
				overlays.add(mBaiduMap.addOverlay(o));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay o : overlays) {
			o.remove();
		}
		overlays.clear();
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				b.include(((Marker) o).getPosition());
			} else if (o instanceof Polyline) {
				for (LatLng p : ((Polyline) o).getPoints()) {
					b.include(p);
				}
			}
		}
		LatLngBounds bounds = b.build();
		if (bounds != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}
	}

	public boolean onMarkerClick(Marker marker) {
		return overlays.contains(marker);
	}

	// The start and end markers and the straight line of a route; a null icon gets a plain dot.
	static List<OverlayOptions> routeOptions(RouteLine<?> line, BitmapDescriptor start, BitmapDescriptor end, int color) {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line == null) {
			return options;
		}
		LatLng from = line.getStarting().getLocation(), to = line.getTerminal().getLocation();
		options.add(new PolylineOptions().points(Arrays.asList(from, to)).color(color).width(10));
		options.add(new MarkerOptions().position(from).icon(start != null ? start : dot(0xFF2CB04F)).zIndex(10));
		options.add(new MarkerOptions().position(to).icon(end != null ? end : dot(0xFFE04B3C)).zIndex(10));
		return options;
	}

	/**
	 * A drawn dot stands in for the start and end pictures that the SDK sample overlays load from
	 * their assets.
	 */
	private static BitmapDescriptor dot(int color) {
		Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		new Canvas(b).drawCircle(16, 16, 14, p);
		return BitmapDescriptorFactory.fromBitmap(b);
	}
}
