/*
 * One order list item: id, name, price, description and image address as strings, an item count, a
 * status code and a date-time string. All fields have getters and setters that store and return
 * values unchanged.
 */
package com.bridedex.tingba.bean;

public class MyOrderBean {
	private String orderId;
	private String orderName;
	/**
	 * The price is text, and no currency or number parsing is done here.
	 */
	private String orderPrice;
	private String orderDesc;
	private int num;
	/**
	 * A bare int that is 0 until set; no status codes are defined in this class.
	 */
	private int status;
	private String imgUrl;
	private String datetime;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
