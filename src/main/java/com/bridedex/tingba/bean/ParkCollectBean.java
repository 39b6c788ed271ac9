/*
 * A Serializable favourite park with id, name, address and coordinates. It is the item type that
 * MyCollectListAdapter shows, using the name and address.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class ParkCollectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String parkId;
	private String parkName;
	private String address;
	/**
	 * Boxed Doubles, so null means not set. They have setters only and are not read back here.
	 */
	private Double latitude;
	private Double longitude;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
