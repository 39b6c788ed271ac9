// Stand-in for the Baidu geocoder: reverse geocoding answers with the nearest listed place, on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		// Looks the point up in a local list of places and reports the nearest one within 50 km,
		// instead of asking a geocoding server as the Baidu SDK does.
		PlaceBook.Place p = PlaceBook.nearest(option.location);
		if (p == null || DistanceUtil.getDistance(option.location, p.location) > 50000) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = option.location;
			result.address = p.getAddress();
			result.businessCircle = p.businessCircle;
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
