/*
 * Serializable payment details for a group item: grounpId, name, description and price. The price
 * is a boxed Float, so it may be null, and unboxing a null price throws NullPointerException.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class OrderPayBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String grounpId;
	private String name;
	private String desc;
	private Float price;

	public void setGrounpId(String grounpId) {
		this.grounpId = grounpId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public String getGrounpId() {
		return grounpId;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public Float getPrice() {
		return price;
	}
}
