/*
 * One voucher: sn, goods name, cost, points, status, image address, date-time and deadline.
 * integral has a setter only; the other fields have getters that return values as stored.
 */
package com.bridedex.tingba.bean;

public class VouchersBean {
	private String sn;
	private String goodsName;
	private String cost;
	private int integral;
	/**
	 * A bare int that is 0 until set; this class defines no meaning for its values.
	 */
	private int status;
	private String imgUrl;
	private String datetime;
	/**
	 * The deadline is text and is not compared with datetime here.
	 */
	private String deadline;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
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

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
}
