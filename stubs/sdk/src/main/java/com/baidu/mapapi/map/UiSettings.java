// Stand-in for the Baidu map gesture/compass settings.
package com.baidu.mapapi.map;

public class UiSettings {
	boolean compassEnabled = true, overlookingGesturesEnabled = true;

	public void setCompassEnabled(boolean b) {
		compassEnabled = b;
	}

	public void setOverlookingGesturesEnabled(boolean b) {
		overlookingGesturesEnabled = b;
	}
}
