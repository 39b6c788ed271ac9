/*
 * Holds one location: a time, latitude and lontitude, the administrative parts from province down
 * to street number, a full address and a display address. Most of these parts have setters only
 * and appear solely in toString.
 */
package com.bridedex.tingba.bean;

/**
 * The last saved location fix.
 */
public class MyLocationBean {
	private String time;
	private double latitude;
	/**
	 * Paired with latitude, and both are 0.0 until set.
	 */
	private double lontitude;
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String street;
	private String streetNumber;
	private String addr;
	/**
	 * Kept apart from addr. The two are set separately, and neither is derived from the other
	 * here.
	 */
	private String showAddr;

	public void setTime(String time) {
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLontitude() {
		return lontitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getShowAddr() {
		return showAddr;
	}

	public void setShowAddr(String showAddr) {
		this.showAddr = showAddr;
	}

	@Override
	public String toString() {
		// Includes every field, even those without getters, so this is the only way here to see
		// time, city, district, street, streetNumber and addr. Null fields print as "null".
		return "MyLocationBean [time=" + time + ", latitude=" + latitude + ", lontitude=" + lontitude
				+ ", province=" + province + ", city=" + city + ", cityCode=" + cityCode
				+ ", district=" + district + ", street=" + street + ", streetNumber=" + streetNumber
				+ ", addr=" + addr + ", showAddr=" + showAddr + "]";
	}
}
