/*
 * Holds one visited park: its id and name as text and a date-time string, stored and returned
 * unchanged with no parsing.
 */
package com.bridedex.tingba.bean;

public class FootprintBean {
	private String parkId;
	private String parkName;
	private String datetime;

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
