/*
 * A Serializable record for one driving service entry: id, organisation name, price, address,
 * mobile number, description, a call count, a date-time and an image address. Every field has a
 * getter and setter that pass values through unchanged, so all formatting and checks are left to
 * callers.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class DriverServiceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String drivingId;
	private String orgName;
	/**
	 * The price is text, not a number, so no arithmetic or rounding happens here.
	 */
	private String price;
	private String addr;
	private String mob;
	private String desc;
	/**
	 * Held as an int and 0 until set.
	 */
	private int callNum;
	private String datetime;
	private String imgUrl;

	public String getDrivingId() {
		return drivingId;
	}

	public void setDrivingId(String drivingId) {
		this.drivingId = drivingId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getMob() {
		return mob;
	}

	public void setMob(String mob) {
		this.mob = mob;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getCallNum() {
		return callNum;
	}

	public void setCallNum(int callNum) {
		this.callNum = callNum;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
