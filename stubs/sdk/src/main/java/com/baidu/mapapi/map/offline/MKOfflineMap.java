// Stand-in for the Baidu offline map manager: Fujian's cities, downloads simulated in tenths on the main looper.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private static final Object[][] CITIES = {
			{300, "福州市", 24313651, 26.0822, 119.3035}, {194, "厦门市", 19851026, 24.4856, 118.1181},
			{134, "泉州市", 21045372, 24.9139, 118.6004}, {255, "漳州市", 16702484, 24.5190, 117.6536},
			{195, "莆田市", 9376128, 25.4600, 119.0143}, {197, "宁德市", 11408256, 26.6717, 119.5545},
			{133, "南平市", 12652870, 26.6485, 118.1838}, {254, "三明市", 13177932, 26.2694, 117.6453},
			{193, "龙岩市", 12289044, 25.0818, 117.0237}};
	private static final Map<Integer, MKOLUpdateElement> local = new TreeMap<Integer, MKOLUpdateElement>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<MKOLUpdateElement> running = new ArrayList<MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		for (MKOLUpdateElement e : running) {
			if (e.status == MKOLUpdateElement.DOWNLOADING) {
				e.status = MKOLUpdateElement.SUSPENDED;
			}
		}
		running.clear();
		listener = null;
	}

	/**
	 * Searches only the fixed province and city list below by name prefix, unlike Baidu's manager,
	 * which looks names up in its offline city data.
	 */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
		if (name == null || name.length() == 0) {
			return found;
		}
		MKOLSearchRecord province = new MKOLSearchRecord();
		province.cityID = 16;
		province.cityName = "福建省";
		province.childCities = new ArrayList<MKOLSearchRecord>();
		for (Object[] c : CITIES) {
			MKOLSearchRecord r = new MKOLSearchRecord();
			r.cityID = (Integer) c[0];
			r.cityName = (String) c[1];
			r.size = (Integer) c[2];
			province.childCities.add(r);
			province.size += r.size;
			if (r.cityName.startsWith(name)) {
				found.add(r);
			}
		}
		if (province.cityName.startsWith(name)) {
			found.add(0, province);
		}
		return found;
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		MKOLUpdateElement e = local.get(cityId);
		return e == null ? null : e.copy();
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (local.isEmpty()) {
			return null;
		}
		ArrayList<MKOLUpdateElement> all = new ArrayList<MKOLUpdateElement>();
		for (MKOLUpdateElement e : local.values()) {
			all.add(e.copy());
		}
		return all;
	}

	public boolean start(final int cityId) {
		MKOLUpdateElement e = local.get(cityId);
		if (e == null) {
			for (Object[] c : CITIES) {
				if ((Integer) c[0] == cityId) {
					e = new MKOLUpdateElement();
					e.cityID = cityId;
					e.cityName = (String) c[1];
					e.serversize = (Integer) c[2];
					e.geoPt = new LatLng((Double) c[3], (Double) c[4]);
					local.put(cityId, e);
				}
			}
		}
		if (e == null || e.status == MKOLUpdateElement.FINISHED) {
			return false;
		}
		e.status = MKOLUpdateElement.DOWNLOADING;
		if (!running.contains(e)) {
			running.add(e);
		}
		handler.removeCallbacksAndMessages(e);
		step(e);
		return true;
	}

	/**
	 * Simulated download: Baidu's manager fetches real data, but here each tick, 100 ms apart,
	 * adds serversize / 10 + 1, so any city finishes within ten ticks; for example, a serversize
	 * of 1000 grows by 101 per tick, reaching 909 after nine ticks and FINISHED on the tenth.
	 */
	private void step(final MKOLUpdateElement e) {
		handler.postAtTime(new Runnable() {
			public void run() {
				if (e.status != MKOLUpdateElement.DOWNLOADING || local.get(e.cityID) != e) {
					return;
				}
				e.size = Math.min(e.serversize, e.size + e.serversize / 10 + 1);
				if (e.size == e.serversize) {
					e.status = MKOLUpdateElement.FINISHED;
				} else {
					step(e);
				}
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
				}
			}
		}, e, SystemClock.uptimeMillis() + 100);
	}

	public boolean pause(int cityId) {
		MKOLUpdateElement e = local.get(cityId);
		if (e == null || e.status == MKOLUpdateElement.FINISHED) {
			return false;
		}
		e.status = MKOLUpdateElement.SUSPENDED;
		return true;
	}

	public boolean remove(int cityId) {
		return local.remove(cityId) != null;
	}
}
