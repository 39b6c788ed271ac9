// Stand-in for the Baidu offline map state of one city (status 0 none, 1 downloading, 2 waiting, 3 suspended, 4 finished).
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
	public static final int UNDEFINED = 0;
	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int status;
	public LatLng geoPt;
	public int size;
	public int serversize;

	MKOLUpdateElement copy() {
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = cityID;
		e.cityName = cityName;
		e.status = status;
		e.geoPt = geoPt;
		e.size = size;
		e.serversize = serversize;
		return e;
	}
}
