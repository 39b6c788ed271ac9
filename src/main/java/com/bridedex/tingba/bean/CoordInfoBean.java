/*
 * A Serializable point with coordinates, a description, an address and a park id, plus a helper
 * that highlights a keyword in the description. The park id can be set from an int or parsed from
 * a string.
 */
package com.bridedex.tingba.bean;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;

/**
 * A point: route start or end, or a search result.
 */
public class CoordInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;
	private String desc;
	private String addr;
	/**
	 * 0 until set.
	 */
	private int parkId;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getParkId() {
		return parkId;
	}

	public void setParkId(int parkId) {
		this.parkId = parkId;
	}

	public void setParkId(String parkId) {
		// Integer.parseInt throws NumberFormatException on null, empty or non-numeric text such as
		// "12a"; "42" stores 42.
		this.parkId = Integer.parseInt(parkId);
	}

	/**
	 * desc with every occurrence of keyWord coloured; desc as is when there is no keyword.
	 */
	public CharSequence getDes4Spannable(String keyWord) {
		if (desc == null || keyWord == null || keyWord.length() == 0) {
			return desc;
		}
		// The spans go on a SpannableString built from desc, and desc itself is left unchanged.
		SpannableString ss = new SpannableString(desc);
		// The search resumes after each match, so matches never overlap. In "aaa" with key "aa",
		// one span covers 0 to 2.
		for (int i = desc.indexOf(keyWord); i >= 0; i = desc.indexOf(keyWord, i + keyWord.length())) {
			// 0xff3385ff is an opaque ARGB colour. Each match gets a new span object, because
			// setting one span instance again would move it rather than add a second.
			ss.setSpan(new ForegroundColorSpan(0xff3385ff), i, i + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
