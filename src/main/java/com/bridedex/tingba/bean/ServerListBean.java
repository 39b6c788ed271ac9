/*
 * A Serializable name and cost pair for one service, used as an entry in GroupDetailBean's service
 * list.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class ServerListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String cost;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
