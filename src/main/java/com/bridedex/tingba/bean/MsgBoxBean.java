/*
 * One message entry: id, user, type, title, content, message text, date-time and a looked flag,
 * all as strings. user and isLooked cannot be read back through this class; the rest are returned
 * as stored.
 */
package com.bridedex.tingba.bean;

public class MsgBoxBean {
	private String id;
	private String user;
	private String type;
	private String title;
	private String content;
	private String msg;
	private String datetime;
	/**
	 * The looked state is text rather than a boolean, so no true or false conversion happens here.
	 * It is null until set.
	 */
	private String isLooked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setIsLooked(String isLooked) {
		this.isLooked = isLooked;
	}
}
