/*
 * Holds one item with an id, title, description, image address and date-time string. desc has only
 * a setter; the other fields are read back unchanged through getters.
 */
package com.bridedex.tingba.bean;

public class CoolCarInfoBean {
	private String id;
	private String title;
	private String desc;
	private String imgUrl;
	/**
	 * Kept as text and not parsed here.
	 */
	private String datetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
