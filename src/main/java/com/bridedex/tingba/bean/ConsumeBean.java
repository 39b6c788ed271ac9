package com.bridedex.tingba.bean;

/**
 * 消费记录信息
 * 
 */
public class ConsumeBean {

	private String OrderNo; // 订单号
	
	/**
	 * Returns the order number as received, null until set.
	 */
	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
}
