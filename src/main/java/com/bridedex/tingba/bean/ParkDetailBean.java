/*
 * Serializable detail record for a parking address: name, description, space counts, star rating,
 * fee texts and rule, a show flag, source channel, image URLs, and two lists. One list holds
 * parking points; the other holds Port entries with id, coordinates and image lists. Getters
 * return the stored arrays and lists themselves, so callers that change them change the bean.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地址 的详细信息 bean
 */
public class ParkDetailBean implements Serializable{
	
	/**
	 * The version id is fixed explicitly; its value is the same one ParkBean uses.
	 */
	private static final long serialVersionUID = -5227543050791459215L;
	private String	ParkName;		//地址名称
	private String	ParkAddress;	//地址简介
	
	private int ParkPointEmpty;		//空停车位
	private int ParkPointAllNum;	//停车位总数
	private int Star;				//泊车星级
	private String CostHour;		//费用（每小时）
	private String CostTime; 		//起价费用
	private String Remark;			//备注
	
	private int IsShow;				//是否显示 地址在页面上
	private String FeeRule;			//地址的费用规则
	private String[] ImgUrls;
	private int	SourceChannel;		//来源渠道
	private boolean IsMoreParkPoint;	//是否多车位
	/**
	 * Public as well as reachable through getList and setList, so the field can be changed
	 * directly.
	 */
	public ArrayList<Port> List;
	private ArrayList<ParkPoint> ParkPointList;	//车位列表
	
	public String getParkName() {
		return ParkName;
	}
	public void setParkName(String parkName) {
		ParkName = parkName;
	}
	public String getParkAddress() {
		return ParkAddress;
	}
	public void setParkAddress(String parkAddress) {
		ParkAddress = parkAddress;
	}
	public int getParkPointEmpty() {
		return ParkPointEmpty;
	}
	public void setParkPointEmpty(int parkPointEmpty) {
		ParkPointEmpty = parkPointEmpty;
	}
	public int getParkPointAllNum() {
		return ParkPointAllNum;
	}
	public void setParkPointAllNum(int parkPointAllNum) {
		ParkPointAllNum = parkPointAllNum;
	}
	public int getStar() {
		return Star;
	}
	public void setStar(int star) {
		Star = star;
	}
	public String getCostHour() {
		return CostHour;
	}
	public void setCostHour(String costHour) {
		CostHour = costHour;
	}
	public String getCostTime() {
		return CostTime;
	}
	public void setCostTime(String costTime) {
		CostTime = costTime;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public ArrayList<Port> getList() {
		return List;
	}
	public void setList(ArrayList<Port> list) {
		List = list;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getFeeRule() {
		return FeeRule;
	}
	public void setFeeRule(String feeRule) {
		FeeRule = feeRule;
	}
	public int getIsShow() {
		return IsShow;
	}
	public void setIsShow(int isShow) {
		IsShow = isShow;
	}
	
	/**
	 * Non-static inner class, so every Port instance holds a reference to its enclosing
	 * ParkDetailBean and can only be created from one.
	 */
	public class Port {
		/** 车位id */
		public long ID;
		/** 纬度 */
		public double Lat;
		/** 经度 */
		public double Lon;
		/** 车位内图片列表*/
		public ArrayList<String> EntityImgList;
	}
	
	public int getSourceChannel() {
		return SourceChannel;
	}
	public void setSourceChannel(int sourceChannel) {
		SourceChannel = sourceChannel;
	}
	public boolean isMoreParkPoint() {
		return IsMoreParkPoint;
	}
	/**
	 * The setter name drops the "Is" prefix while the getter is isMoreParkPoint.
	 */
	public void setMoreParkPoint(boolean isMoreParkPoint) {
		IsMoreParkPoint = isMoreParkPoint;
	}
	
	
	public ArrayList<ParkPoint> getParkPointList() {
		return ParkPointList;
	}
	public void setParkPointList(ArrayList<ParkPoint> parkPointList) {
		ParkPointList = parkPointList;
	}
	/**
	 * Returns the stored array itself, so changing its elements changes this bean.
	 */
	public String[] getImgUrls() {
		return ImgUrls;
	}
	public void setImgUrls(String[] imgUrls) {
		ImgUrls = imgUrls;
	}
}
