/*
 * A Serializable evaluation entry for an order, holding order id, name, group name, cost and
 * date-time as text. It also holds the boolean eva, which is read through isEva. All fields have
 * plain accessors that store and return values unchanged.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class MyEvaluationBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String name;
	private String groupName;
	private String cost;
	private String datetime;
	/**
	 * false until setEva(true) is called.
	 */
	private boolean eva;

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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public boolean isEva() {
		return eva;
	}

	public void setEva(boolean eva) {
		this.eva = eva;
	}
}
