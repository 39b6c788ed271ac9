/*
 * A Serializable pair of strings, url and webUrl, for one ad; both start as null and are read and
 * written through plain accessors.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class AdBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private String webUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
