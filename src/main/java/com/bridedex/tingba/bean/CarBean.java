/*
 * Car record holding only an order number, with a getter and setter.
 */
package com.bridedex.tingba.bean;

/**
 * 车辆信息
 *
 */
public class CarBean {
	
	private String OrderNo;
	

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
}
