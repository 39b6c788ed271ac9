/*
 * Holds one user's account data as a serializable response object: identity, contact, status and
 * balance fields, plus lists of parking spots and cars. A default spot is cached lazily in
 * mDefaultNrUserPinPark. getDefalutUserPark fills the cache from the first entry of UserPark on
 * first use. delPinPark removes a spot and clears the cache, so the next call picks again.
 * setDeaultUserPark replaces the cached spot after removing the old one from the list.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

import java.io.Serializable;
import java.util.ArrayList;

public class NrUserInfo extends NetRsp implements Serializable {
	/**
	 * Values meant for Sex, but nothing in this class checks Sex against them.
	 */
	public static final int SEX_WOMAN = 0;
	public static final int SEX_MAN = 1;

	private String Sid;
	private String UserId;
	private String MobileNo;
	private String RealMobileNo;
	private String HeadImgUrl;
	private String NickName;
	private int UserStatus;
	private int AccountType;
	private int Sex;
	private String Age;
	private String RealName;
	private String IDCard;
	private int RealNameStatus;
	private int SubMoney;
	private int Money;
	private int EarningMoney;
	private ArrayList<NrUserPinPark> UserPark;

	/**
	 * Not a response field. It is a cache that getDefalutUserPark or setDeaultUserPark fill and
	 * delPinPark clears.
	 */
	private NrUserPinPark mDefaultNrUserPinPark;
	public String getSid() {
		return Sid;
	}
	public void setSid(String sid) {
		Sid = sid;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}
	public String getRealMobileNo() {
		return RealMobileNo;
	}
	public void setRealMobileNo(String realMobileNo) {
		RealMobileNo = realMobileNo;
	}
	public String getHeadImgUrl() {
		return HeadImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		HeadImgUrl = headImgUrl;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public int getUserStatus() {
		return UserStatus;
	}
	public void setUserStatus(int userStatus) {
		UserStatus = userStatus;
	}
	public int getAccountType() {
		return AccountType;
	}
	public void setAccountType(int accountType) {
		AccountType = accountType;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		Sex = sex;
	}
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getIDCard() {
		return IDCard;
	}
	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}
	public int getRealNameStatus() {
		return RealNameStatus;
	}
	public void setRealNameStatus(int realNameStatus) {
		RealNameStatus = realNameStatus;
	}
	public int getSubMoney() {
		return SubMoney;
	}
	public void setSubMoney(int subMoney) {
		SubMoney = subMoney;
	}
	public int getMoney() {
		return Money;
	}
	public void setMoney(int money) {
		Money = money;
	}
	public int getEarningMoney() {
		return EarningMoney;
	}
	public void setEarningMoney(int earningMoney) {
		EarningMoney = earningMoney;
	}
	public ArrayList<NrUserPinPark> getUserPark() {
		return UserPark;
	}
	public void setUserPark(ArrayList<NrUserPinPark> userPark) {
		UserPark = userPark;
	}
	/**
	 * Returns the cached default if one is set. Otherwise it caches and returns UserPark's first
	 * element. It returns null when UserPark is null or empty, and then leaves the cache null so a
	 * later call tries again.
	 */
	public NrUserPinPark getDefalutUserPark() {
		if (mDefaultNrUserPinPark != null) {
			return mDefaultNrUserPinPark;
		}

		if (UserPark != null && UserPark.size() > 0) {
			mDefaultNrUserPinPark = UserPark.get(0);
		}
		return mDefaultNrUserPinPark;
	}
	//删除指定的车位
	public void delPinPark(NrUserPinPark nrUserPinPark){
		// Needs UserPark to be non-null. Clearing the cache afterwards lets the next
		// getDefalutUserPark pick whatever is now first. For example, deleting the first of three
		// spots makes the old second spot the default.
		UserPark.remove(nrUserPinPark);
		mDefaultNrUserPinPark = null;
	}
	/**
	 * Any existing default is removed from UserPark before the new one is stored. The new spot is
	 * not added to the list, so the default can be a spot that UserPark does not contain.
	 */
	public void setDeaultUserPark(NrUserPinPark userPark) {
		if (mDefaultNrUserPinPark != null) {
			delPinPark(mDefaultNrUserPinPark);
		}
		mDefaultNrUserPinPark = userPark;
	}
	
	private ArrayList<UserCar> UserCar;

	public ArrayList<UserCar> getUserCar() {
		return UserCar;
	}

	public void setUserCar(ArrayList<UserCar> userCar) {
		UserCar = userCar;
	}

	/**
	 * True when bit 0x08 of UserStatus is set, whatever the other bits are. For example, 9 (binary
	 * 1001) gives true and 7 (binary 0111) gives false.
	 */
	public boolean isCarLord() {
		return (UserStatus & 0x08) > 0;
	}
}
