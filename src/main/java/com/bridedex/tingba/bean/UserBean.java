/*
 * A user profile with id, nickname, phone, head image address, identity, points and plate. userId,
 * headUrl and identity are set but have no getters here; the other fields can be read back.
 */
package com.bridedex.tingba.bean;

public class UserBean {
	private String userId;
	private String nickname;
	private String phone;
	private String headUrl;
	/**
	 * An integer code that is 0 until set; its values are not defined in this class.
	 */
	private int identity;
	/**
	 * The points balance, as an int.
	 */
	private int integral;
	private String plate;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}
}
