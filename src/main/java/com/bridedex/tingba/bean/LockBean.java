/*
 * Serializable record for a lock device: name, MAC, status and time fields, plus a second group of
 * manual-mode tuning parameters made of up and down time windows, MaxVm and MinRate. Values are
 * stored exactly as given, with no range, unit or ordering checks, so callers must validate them
 * before use.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class LockBean implements Serializable {
	private String Name;
	/**
	 * The MAC is kept as an unparsed string.
	 */
	private String Mac;
	private int Sign;
	/**
	 * The time fields are plain ints; nothing enforces BeginTime before EndTime or the same rule
	 * for the up and down windows.
	 */
	private int EndTime;
	private int BeginTime;
	private String Remark;
	private int UDStatus;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getMac() {
		return Mac;
	}
	public void setMac(String mac) {
		Mac = mac;
	}
	public int getSign() {
		return Sign;
	}
	public void setSign(int sign) {
		Sign = sign;
	}
	public int getEndTime() {
		return EndTime;
	}
	public void setEndTime(int endTime) {
		EndTime = endTime;
	}
	public int getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(int beginTime) {
		BeginTime = beginTime;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public int getUDStatus() {
		return UDStatus;
	}
	public void setUDStatus(int uDStatus) {
		UDStatus = uDStatus;
	}
	
	/*手动操作，调整模式参数 开始 */ 
	private int UpBeginTime;
	private int UpEndTime;
	private int DownBeginTime;
	private int DownEndTime;
	private int MaxVm; 
	private int MinRate;
	public int getUpBeginTime() {
		return UpBeginTime;
	}
	public void setUpBeginTime(int upBeginTime) {
		UpBeginTime = upBeginTime;
	}
	public int getUpEndTime() {
		return UpEndTime;
	}
	public void setUpEndTime(int upEndTime) {
		UpEndTime = upEndTime;
	}
	public int getDownBeginTime() {
		return DownBeginTime;
	}
	public void setDownBeginTime(int downBeginTime) {
		DownBeginTime = downBeginTime;
	}
	public int getDownEndTime() {
		return DownEndTime;
	}
	public void setDownEndTime(int downEndTime) {
		DownEndTime = downEndTime;
	}
	public int getMaxVm() {
		return MaxVm;
	}
	public void setMaxVm(int maxVm) {
		MaxVm = maxVm;
	}
	public int getMinRate() {
		return MinRate;
	}
	public void setMinRate(int minRate) {
		MinRate = minRate;
	}
	/*手动操作，调整模式参数 结束 */ 
}
