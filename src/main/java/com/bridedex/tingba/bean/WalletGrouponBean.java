/*
 * Serializable holder for one group-buy record, with text fields for identifiers, display data,
 * price and deadline plus one integer status, each behind a plain getter and setter.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class WalletGrouponBean implements Serializable {
	/**
	 * A fixed version id lets serialized instances read back across builds as long as the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String groupId;
	private String orderId;
	private String name;
	private String imgUrl;
	/**
	 * Price is kept as text, so no arithmetic or formatting happens here; callers parse it when
	 * they need a number.
	 */
	private String price;
	private int status;
	private String flag;
	private String deadline;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
}
