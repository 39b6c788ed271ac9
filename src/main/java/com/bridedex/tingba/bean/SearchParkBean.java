/*
 * Holds one park search entry: name, address and a date-time string, all stored and returned
 * unchanged with no checks.
 */
package com.bridedex.tingba.bean;

public class SearchParkBean {
	private String parkName;
	private String addr;
	private String datetime;

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
