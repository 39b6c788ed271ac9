// Stand-in for the Baidu map view: a FrameLayout showing markers and info window as child views placed by the projection.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded, dragging, scaleControlShown = true, zoomControlsShown = true;
	private Point scaleControlPosition;
	private float downX, downY, lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub, unlike Baidu's MapView, which resumes map rendering here.
	 */
	public void onResume() {
	}

	/**
	 * Empty in this stub, unlike Baidu's MapView, which pauses map rendering here.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/**
	 * Only the flag is stored; this stub never draws a scale bar, whereas Baidu's view shows or
	 * hides one.
	 */
	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	/**
	 * Only the flag is stored; this stub has no zoom buttons, whereas Baidu's view shows or hides
	 * them.
	 */
	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void setScaleControlPosition(Point p) {
		scaleControlPosition = p;
	}

	void addMarker(final Marker m) {
		ImageView v = new ImageView(getContext());
		v.setTag(m);
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				map.markerClicked(m);
			}
		});
		m.view = v;
		showIcon(m);
		int i = 0;
		while (i < getChildCount() && getChildAt(i).getTag() instanceof Marker && ((Marker) getChildAt(i).getTag()).zIndex <= m.zIndex) {
			i++;
		}
		addView(v, i, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	void showIcon(Marker m) {
		BitmapDescriptor icon = m.shownIcon();
		m.view.setImageBitmap(icon == null ? null : icon.getBitmap());
	}

	void addInfoWindow(InfoWindow info) {
		if (info.view.getParent() instanceof ViewGroup) {
			((ViewGroup) info.view.getParent()).removeView(info.view);
		}
		addView(info.view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeChildren();
		// The map counts as loaded once the view has a size.
		if (!loaded && getWidth() > 0 && getHeight() > 0) {
			loaded = true;
			post(new Runnable() {
				public void run() {
					map.loaded();
				}
			});
		}
	}

	void placeChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			LatLng at;
			float ax = 0.5f, ay = 1f;
			int dy = 0;
			if (v.getTag() instanceof Marker) {
				Marker m = (Marker) v.getTag();
				at = m.position;
				ax = m.anchorX;
				ay = m.anchorY;
			} else if (map.infoWindow != null && v == map.infoWindow.view) {
				at = map.infoWindow.position;
				dy = map.infoWindow.yOffset;
			} else {
				continue;
			}
			Point p = map.getProjection().toScreenLocation(at);
			int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
			int x = p.x - Math.round(w * ax), y = p.y + dy - Math.round(h * ay);
			v.layout(x, y, x + w, y + h);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection prj = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		for (Overlay o : map.overlays) {
			if (o instanceof Polyline && ((Polyline) o).points != null) {
				Polyline line = (Polyline) o;
				Path path = new Path();
				for (LatLng ll : line.points) {
					Point p = prj.toScreenLocation(ll);
					if (path.isEmpty()) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				canvas.drawPath(path, paint);
			}
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			Point p = prj.toScreenLocation(new LatLng(d.latitude, d.longitude));
			BitmapDescriptor icon = map.myLocationConfiguration == null ? null : map.myLocationConfiguration.customMarker;
			Bitmap b = icon == null ? null : icon.getBitmap();
			if (b != null) {
				canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, null);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF3385FF);
				canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
			}
		}
	}

	// A tap on the map calls the map click listener, a drag moves the map.
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only single-finger taps and drags are handled here; Baidu's view also zooms on pinch and
		// double tap.
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
				map.dragStarted();
			}
			if (dragging) {
				map.draggedBy(lastX - e.getX(), lastY - e.getY());
				lastX = e.getX();
				lastY = e.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.dragEnded();
			} else {
				map.clicked(map.getProjection().fromScreenLocation(new Point(Math.round(e.getX()), Math.round(e.getY()))));
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				map.dragEnded();
			}
			dragging = false;
			return true;
		}
		return super.onTouchEvent(e);
	}
}
