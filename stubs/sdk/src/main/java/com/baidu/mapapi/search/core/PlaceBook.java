// Stand-in for the Baidu place service behind location, POI search and geocoding: the places in com/baidu/places.txt.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PlaceBook {
	public static class Place {
		public String name, province, city, cityCode, district, street, streetNumber, businessCircle;
		public LatLng location;

		public String getAddress() {
			return province + city + district + street + streetNumber;
		}
	}

	private static List<Place> places;

	public static synchronized List<Place> all() {
		if (places == null) {
			places = new ArrayList<Place>();
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(
						PlaceBook.class.getResourceAsStream("/com/baidu/places.txt"), "UTF-8"));
				for (String line; (line = r.readLine()) != null;) {
					String[] f = line.split("\t");
					if (line.startsWith("#") || f.length < 10) {
						continue;
					}
					Place p = new Place();
					p.name = f[0];
					p.location = new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[2]));
					p.province = f[3];
					p.city = f[4];
					p.cityCode = f[5];
					p.district = f[6];
					p.street = f[7];
					p.streetNumber = f[8];
					p.businessCircle = f[9];
					places.add(p);
				}
				r.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return places;
	}

	public static Place nearest(LatLng at) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place p : all()) {
			double d = DistanceUtil.getDistance(at, p.location);
			if (d < bestDistance) {
				bestDistance = d;
				best = p;
			}
		}
		return best;
	}
}
