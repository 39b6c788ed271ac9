/*
 * Serializable parking price rule: a cost type plus hourly and overtime prices in fen, and caps on
 * overtime hours and money. It has plain getters and setters only, so no fee is computed here and
 * callers decide how the caps combine. For example, a CostPrice of 500 means 5 yuan per hour.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class CostBean implements Serializable {
	private int CostType;	//是否免费｛1-免费，2-按小时｝
	private int CostPrice;	//每小时价格；单位：分
	private int OverTimePrice;	//每小时超时价格；单位：分
	private int OverTimeMaxHour;	//超时费用封顶时间
	private int OverTimeMaxMoney;	//超时费用封顶金额
	
	public int getCostType() {
		return CostType;
	}
	public void setCostType(int costType) {
		CostType = costType;
	}
	public int getCostPrice() {
		return CostPrice;
	}
	public void setCostPrice(int costPrice) {
		CostPrice = costPrice;
	}
	public int getOverTimePrice() {
		return OverTimePrice;
	}
	public void setOverTimePrice(int overTimePrice) {
		OverTimePrice = overTimePrice;
	}
	public int getOverTimeMaxHour() {
		return OverTimeMaxHour;
	}
	public void setOverTimeMaxHour(int overTimeMaxHour) {
		OverTimeMaxHour = overTimeMaxHour;
	}
	public int getOverTimeMaxMoney() {
		return OverTimeMaxMoney;
	}
	public void setOverTimeMaxMoney(int overTimeMaxMoney) {
		OverTimeMaxMoney = overTimeMaxMoney;
	}
}
