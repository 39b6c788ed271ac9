/*
 * Serializable map point for a parking lot: id, name, coordinates, fee texts for app and map,
 * space counts and type flags. setLat also derives mapZIndex, the marker drawing order, from the
 * latitude, so the order depends on which setter runs last.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

/**
 * 地点 停车位 bean
 */
public class ParkBean implements Serializable{
	
	private static final long serialVersionUID = -5227543050791459215L;
	private int ParkID;             //ParkID	停车场ID
	private String CostApp;			//费用说明 （APP显示）
	private String CostMap;			//费用说明（地图显示）
	private double Lon;				//经度
	private double Lat;				//纬度
	private String ParkName;			//停车场名称
	private int ParkPointAllNum;	//停车位总数
	private int ParkPointEmpty;		//停车位空
	private boolean IsMoreParkEnter;	//是否是多入口停车场
	private int ParkType;			//泊克类型
	private int BespokenNum;
	
	
	public int getBespokenNum() {
		return BespokenNum;
	}
	public void setBespokenNum(int bespokenNum) {
		BespokenNum = bespokenNum;
	}
	public int getParkType() {
		return ParkType;
	}
	public void setParkType(int parkType) {
		ParkType = parkType;
	}
	public int getParkID() {
		return ParkID;
	}
	public void setParkID(int parkID) {
		ParkID = parkID;
	}
	public String getCostApp() {
		return CostApp;
	}
	public void setCostApp(String costApp) {
		CostApp = costApp;
	}
	public String getCostMap() {
		return CostMap;
	}
	public void setCostMap(String costMap) {
		CostMap = costMap;
	}
	public double getLon() {
		return Lon;
	}
	public void setLon(double lon) {
		Lon = lon;
	}
	public int getParkPointEmpty() {
		return ParkPointEmpty;
	}
	public void setParkPointEmpty(int parkPointEmpty) {
		ParkPointEmpty = parkPointEmpty;
	}
	public String getParkName() {
		return ParkName;
	}
	public void setParkName(String parkName) {
		ParkName = parkName;
	}
	
	// 地图覆盖物的层级，设置纬度时按纬度计算
	public int mapZIndex;
	public void setLat(double latitude) {
		this.Lat = latitude;
		// Example: a latitude of 31.2 gives -(int)(31.2 * 1E7) = -312000000, so a point further
		// south gets a larger value. Latitudes stay within ±90, which keeps the product inside int
		// range.
		mapZIndex = -(int) (latitude * 1E7);
	}
	
	public int getMapZIndex() {
		return mapZIndex;
	}
	/**
	 * Overrides the derived value; a later setLat call replaces it again.
	 */
	public void setMapZIndex(int mapZIndex) {
		this.mapZIndex = mapZIndex;
	}
	
	public double getLat() {
		return Lat;
	}
	public int getParkPointAllNum() {
		return ParkPointAllNum;
	}
	public void setParkPointAllNum(int parkPointAllNum) {
		ParkPointAllNum = parkPointAllNum;
	}
	public boolean isMoreParkEnter() {
		return IsMoreParkEnter;
	}
	public void setIsMoreParkEnter(boolean isMoreParkEnter) {
		IsMoreParkEnter = isMoreParkEnter;
	}
	
	/**
	 * A boxed Integer, so it stays null until it is set, and unboxing it before then throws.
	 */
	public Integer type;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
