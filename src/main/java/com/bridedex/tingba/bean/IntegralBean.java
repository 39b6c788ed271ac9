/*
 * One points record: a title, a mark, a whole-number points amount, a type string and a date-time
 * string. Every field has a getter and setter with no checks.
 */
package com.bridedex.tingba.bean;

public class IntegralBean {
	private String title;
	private String mark;
	/**
	 * Held as an int, and its sign is not restricted here.
	 */
	private int integral;
	private String type;
	private String datetime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
