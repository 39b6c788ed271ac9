// Stand-in for the Baidu location fix.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	/**
	 * Set only by code in this package, such as LocationClient; the Baidu SDK's BDLocation also
	 * has public setters like setLatitude and setLocType.
	 */
	double latitude, longitude;
	float direction;
	int locType;
	String time;
	Address address;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getDirection() {
		return direction;
	}

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	public boolean hasAddr() {
		return address != null;
	}

	public Address getAddress() {
		return address;
	}

	public String getAddrStr() {
		return address == null ? null : address.address;
	}

	public String getProvince() {
		return address == null ? null : address.province;
	}

	public String getCity() {
		return address == null ? null : address.city;
	}

	public String getCityCode() {
		return address == null ? null : address.cityCode;
	}

	public String getDistrict() {
		return address == null ? null : address.district;
	}

	public String getStreet() {
		return address == null ? null : address.street;
	}

	public String getStreetNumber() {
		return address == null ? null : address.streetNumber;
	}
}
