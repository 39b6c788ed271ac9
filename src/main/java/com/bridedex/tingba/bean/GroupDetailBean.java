/*
 * Details of one group item and its order: names, description, image address, price and cost
 * strings, a status code, a code string, pay time, deadline and a list of services. id, cost and
 * status have setters only and are not read back here.
 */
package com.bridedex.tingba.bean;

import java.util.ArrayList;

public class GroupDetailBean {
	private String id;
	private String orderId;
	private String name;
	private String desc;
	private String imgUrl;
	private String price;
	private String cost;
	/**
	 * A bare int that is 0 until set; this class defines no meaning for its values.
	 */
	private int status;
	private String snCode;
	private String payTime;
	private String deadline;
	/**
	 * The setter stores the caller's list object itself, so later changes to it show through
	 * getServerList. It is null until set.
	 */
	private ArrayList<ServerListBean> serverList;

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSnCode() {
		return snCode;
	}

	public void setSnCode(String snCode) {
		this.snCode = snCode;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public ArrayList<ServerListBean> getServerList() {
		return serverList;
	}

	public void setServerList(ArrayList<ServerListBean> serverList) {
		this.serverList = serverList;
	}
}
