/*
 * Plain holder for one parking spot entry, serializable and extending NetRsp. It carries a CarNo
 * string, the park's id, name and address, two coordinate pairs (Lon/Lat and InLon/InLat) and
 * InFloor. It has only getters and setters; NrUserInfo keeps instances in its UserPark list.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

import java.io.Serializable;

public class NrUserPinPark extends NetRsp implements Serializable {

	private String CarNo;
	private double Lon;
	private double Lat;
	private double InLon;
	private double InLat;
	/**
	 * Stored as a double like the coordinates, so a whole floor number comes back as a value such
	 * as 2.0.
	 */
	private double InFloor;
	private int ParkID;
	private String ParkName;
	private String CarParkAddress;
	
	public String getCarNo() {
		return CarNo;
	}
	public void setCarNo(String carNo) {
		CarNo = carNo;
	}
	public double getLon() {
		return Lon;
	}
	public void setLon(double lon) {
		Lon = lon;
	}
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public double getInLon() {
		return InLon;
	}
	public void setInLon(double inLon) {
		InLon = inLon;
	}
	public double getInLat() {
		return InLat;
	}
	public void setInLat(double inLat) {
		InLat = inLat;
	}
	public double getInFloor() {
		return InFloor;
	}
	public void setInFloor(double inFloor) {
		InFloor = inFloor;
	}
	public int getParkID() {
		return ParkID;
	}
	public void setParkID(int parkID) {
		ParkID = parkID;
	}
	public String getParkName() {
		return ParkName;
	}
	public void setParkName(String parkName) {
		ParkName = parkName;
	}
	public String getCarParkAddress() {
		return CarParkAddress;
	}
	public void setCarParkAddress(String carParkAddress) {
		this.CarParkAddress = carParkAddress;
	}

}
