// Stand-in for the Baidu POI search: keyword in the name or address of the listed places of the city, paged.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a local list of places by keyword and city and pages the hits itself, where the Baidu
 * SDK sends the search to its server.
 */
public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
		listener = l;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.keyword == null || option.keyword.length() == 0) {
			return false;
		}
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		for (PlaceBook.Place p : PlaceBook.all()) {
			String address = p.getAddress();
			boolean inCity = option.city == null || p.city.startsWith(option.city) || option.city.startsWith(p.city);
			if (inCity && (p.name.contains(option.keyword) || address.contains(option.keyword))) {
				PoiInfo info = new PoiInfo();
				info.name = p.name;
				info.address = address;
				info.location = p.location;
				hits.add(info);
			}
		}
		int from = Math.max(0, option.pageNum) * option.pageCapacity;
		final PoiResult result = new PoiResult();
		if (from >= hits.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.allPoi = new ArrayList<PoiInfo>(hits.subList(from, Math.min(hits.size(), from + option.pageCapacity)));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
