// Stand-in for the Baidu map controller: keeps overlays, info window, status and my-location; MapView shows them.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f);
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration;
	MyLocationData myLocationData;
	private boolean trafficEnabled, buildingsEnabled;
	private OnMapClickListener onMapClickListener;
	private OnMapLoadedCallback onMapLoadedCallback;
	private OnMapStatusChangeListener onMapStatusChangeListener;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.newOverlay();
		o.map = this;
		o.zIndex = options.zIndex;
		overlays.add(o);
		if (o instanceof Marker) {
			view.addMarker((Marker) o);
		}
		view.invalidate();
		return o;
	}

	void removeOverlay(Overlay o) {
		if (overlays.remove(o) && o instanceof Marker) {
			view.removeView(((Marker) o).view);
		}
		o.map = null;
		view.invalidate();
	}

	public final void clear() {
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			removeOverlay(o);
		}
		hideInfoWindow();
	}

	public final void showInfoWindow(InfoWindow info) {
		hideInfoWindow();
		infoWindow = info;
		view.addInfoWindow(info);
	}

	public final void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public final MapStatus getMapStatus() {
		return status;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/**
	 * Both animateMapStatus forms jump straight to the new status, as setMapStatus does, while the
	 * Baidu SDK animates the move; the second form ignores durationMs.
	 */
	public final void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		final MapStatus from = status;
		moveTo(update.applyTo(status, view.getWidth(), view.getHeight()));
		final MapStatus to = status;
		// The listener hears start, change and finish together in one posted call after the status
		// has already moved, not repeatedly during the move as with the Baidu SDK.
		handler.post(new Runnable() {
			public void run() {
				if (onMapStatusChangeListener != null) {
					onMapStatusChangeListener.onMapStatusChangeStart(from);
					onMapStatusChangeListener.onMapStatusChange(to);
					onMapStatusChangeListener.onMapStatusChangeFinish(to);
				}
			}
		});
	}

	void moveTo(MapStatus s) {
		float zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), s.zoom));
		status = new MapStatus(s.target, zoom, s.overlook);
		view.placeChildren();
	}

	// The user drags the map in MapView: start, each move by (dx, dy) pixels of the centre, end.
	void dragStarted() {
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChangeStart(status);
		}
	}

	void draggedBy(float dx, float dy) {
		LatLng target = projection.fromScreenLocation(new Point(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy)));
		moveTo(new MapStatus(target, status.zoom, status.overlook));
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChange(status);
		}
	}

	void dragEnded() {
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	void clicked(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	void markerClicked(Marker m) {
		if (onMarkerClickListener != null) {
			onMarkerClickListener.onMarkerClick(m);
		}
	}

	void loaded() {
		if (onMapLoadedCallback != null) {
			onMapLoadedCallback.onMapLoaded();
		}
	}

	public final float getMaxZoomLevel() {
		return 21f;
	}

	public final float getMinZoomLevel() {
		return 3f;
	}

	public final Projection getProjection() {
		return projection;
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public final void setTrafficEnabled(boolean b) {
		trafficEnabled = b;
		view.invalidate();
	}

	/**
	 * Only stored: nothing reads this flag, so unlike the Baidu SDK it changes no drawing of
	 * buildings.
	 */
	public final void setBuildingsEnabled(boolean b) {
		buildingsEnabled = b;
	}

	public final void setMyLocationEnabled(boolean b) {
		myLocationEnabled = b;
		view.invalidate();
	}

	public final void setMyLocationConfigeration(MyLocationConfiguration c) {
		myLocationConfiguration = c;
		view.invalidate();
	}

	public final void setMyLocationData(MyLocationData d) {
		myLocationData = d;
		view.invalidate();
	}

	public final void setOnMapClickListener(OnMapClickListener l) {
		onMapClickListener = l;
	}

	public final void setOnMapLoadedCallback(OnMapLoadedCallback c) {
		onMapLoadedCallback = c;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		onMapStatusChangeListener = l;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener l) {
		onMarkerClickListener = l;
	}

	public final void snapshot(final SnapshotReadyCallback callback) {
		final Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		handler.post(new Runnable() {
			public void run() {
				callback.onSnapshotReady(b);
			}
		});
	}
}
