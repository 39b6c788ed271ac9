// Stand-in for the Baidu map overlay options base.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	int zIndex;

	abstract Overlay newOverlay();
}
