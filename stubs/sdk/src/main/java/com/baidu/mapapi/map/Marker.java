// Stand-in for the Baidu map marker: position, icon(s), anchor and extra info; shown by MapView as a clickable view.
package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;
	ArrayList<BitmapDescriptor> icons;
	float anchorX, anchorY;
	ImageView view;

	public LatLng getPosition() {
		return position;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return icons;
	}

	public void setIcons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		if (map != null) {
			map.view.showIcon(this);
		}
	}

	BitmapDescriptor shownIcon() {
		return icons != null && !icons.isEmpty() ? icons.get(0) : icon;
	}
}
