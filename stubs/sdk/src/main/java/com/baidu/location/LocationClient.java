// Stand-in for the Baidu location client: start() posts one fix at the system property tingba.location (default Fuzhou centre).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceBook;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context, LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = fix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation fix() {
		// The coordinates come back as given whatever coorType the option names, whereas the Baidu
		// client returns them in the requested system, such as bd09ll.
		String[] ll = System.getProperty("tingba.location", "26.080254,119.303047").split(",");
		BDLocation loc = new BDLocation();
		loc.latitude = Double.parseDouble(ll[0].trim());
		loc.longitude = Double.parseDouble(ll[1].trim());
		loc.locType = BDLocation.TypeGpsLocation;
		loc.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		if (option.isNeedAddress) {
			PlaceBook.Place p = PlaceBook.nearest(new LatLng(loc.latitude, loc.longitude));
			loc.address = new Address("中国" + p.getAddress(), p.province, p.city, p.cityCode, p.district, p.street, p.streetNumber);
		}
		return loc;
	}
}
