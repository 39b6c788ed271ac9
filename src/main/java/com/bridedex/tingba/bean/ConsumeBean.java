/*
 * Serializable consumption record holding only an order number, so it can travel in an Intent or
 * Bundle.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

/**
 * 消费记录信息
 * 
 */
public class ConsumeBean implements Serializable {

	private String OrderNo; // 订单号
	
	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
}
