/*
 * One reply to a topic: id, topic id, replier name, head image address, content, date-time and a
 * good count. topicId is set but has no getter, so it cannot be read back; the other fields have
 * plain accessors.
 */
package com.bridedex.tingba.bean;

public class ReplyBean {
	private String id;
	private String topicId;
	private String replierName;
	private String headUrl;
	private String replyContent;
	private String replyDatetime;
	/**
	 * An int count that is 0 until set; no bounds are enforced.
	 */
	private int good;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getReplierName() {
		return replierName;
	}

	public void setReplierName(String replierName) {
		this.replierName = replierName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyDatetime() {
		return replyDatetime;
	}

	public void setReplyDatetime(String replyDatetime) {
		this.replyDatetime = replyDatetime;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}
}
