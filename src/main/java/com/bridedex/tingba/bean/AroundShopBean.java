/*
 * Plain data holder for one nearby shop: text fields for display, a distance as an int, and
 * coordinates. shopId, latitude and longitude have setters only, so nothing here reads them back.
 */
package com.bridedex.tingba.bean;

public class AroundShopBean {
	private String shopId;
	private String shopName;
	private String desc;
	private String cost;
	private String addr;
	private String tel;
	private String imgUrl;
	/**
	 * Stored as a whole number, so any fraction must be dropped before setDistance is called.
	 */
	private int distance;
	/**
	 * The coordinates cannot be read back through this class, and they stay 0.0 until set.
	 */
	private double latitude;
	private double longitude;

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
