/*
 * Holds one parking lot's details as a serializable bean: identity, two price strings, a main map
 * point with two secondary points, descriptive text, service flags, collection state and two photo
 * lists. Every field goes through plain accessors except latitude, whose setter also derives
 * mapZIndex. As a result, mapZIndex follows the latitude only when the latitude is set through
 * setLatitude. toString prints every field except mapZIndex and the version id.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @describe 定义停车场详情对象
 */
public class ParkDetailBean2 implements Serializable {
	/**
	 * Declared explicitly, so the serialized id does not change when members are added or removed;
	 * keep it as is so that stored or passed instances can still be read back.
	 */
	private static final long serialVersionUID = -7535872105814967L;

	private String parkId;// 该停车场对应的id号
	private String cost4App;// 从接口拿到的费用，用于提交订单
	private String cost4Map;// 处理cost4App的数据，使得适合col价格显示框
	/**
	 * The main point's coordinates are doubles, while the two secondary points below keep theirs
	 * as strings, so callers must parse those before using them as numbers.
	 */
	private double latitude; // 主点纬度
	private double longitude; // 主点经度
	private int direction;// 主点方向
	private String latitude2; // 副点纬度
	private String longitude2; // 副点经度
	private int direction2; // 副点方向
	private String latitude3; // 副点纬度
	private String longitude3; // 副点经度
	private int direction3; // 副点方向

	private String parkName;// 停车场名称
	private String addr;// 停车场地址
	private String type;// 停车场性质分类
	private String cost;// 停车场费用，如：5元/次
	private String parkingTime;// 可停车时间
	private String totalParkNum;// 停车场车位总数
	private String mark;// 备注信息
	private String enterDesc;// 停车场入口描述
	private boolean hasOthersEnter;// 是否存在其他入口
	private String landmark;// 停车场地标
	private boolean isOpen;// 是否全天开放（24小时）

	private String setting;// 描述文字：所在社区的设置小区(如：花园小区1楼，社区，商圈，C区等)
	private String carPark;// 描述文字：停车场设置在地下还是地上
	private String free;// 描述文字：是否收费，如：免费
	private boolean hasMonth;// 是否有月租
	private String supply;// 描述文字：配备设施，如：监控，安全警卫
	private boolean securityGuard;// 是否有安全警卫
	private String manage;// 描述文字：管理部门
	private String contacts;// 描述文字：停车场负责人
	private String tel;// 联系方式

	private boolean isWantOrder;// 是否想要代预约
	private String cooperateType;// 合作类型

	/**
	 * This is only a flag on this object; nothing here saves or changes the user's collection
	 * anywhere else.
	 */
	private boolean isCollected;// 是否被用户收藏
	/**
	 * The two photo lists are set separately and nothing here checks that they have the same
	 * length or order, so any pairing of a url with a description is up to the callers.
	 */
	private ArrayList<String> arrParkImgs;// 服务器返回照片的url集合
	private ArrayList<String> arrParkImgsDesc;// 用户使用手机摄像头拍摄的各个照片信息描述

	/**
	 * Public and written by setLatitude. Assigning it directly does not touch latitude, and a
	 * later setLatitude call overwrites it. It is serialized with the other fields but left out of
	 * toString.
	 */
	public int mapZIndex; // 用于设置停车场Marker的Z坐标（把纬度作为Z坐标）

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getCost4App() {
		return cost4App;
	}

	/**
	 * Only stores the value; cost4Map is not derived from it here, so setCost4Map must be called
	 * on its own to keep the map price in step.
	 */
	public void setCost4App(String cost4App) {
		this.cost4App = cost4App;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		// Scales to steps of 1e-7 degree, truncates toward zero and negates, so a more northern
		// point gets a smaller value: 30.5 gives 305000000 and then -305000000. Any latitude
		// within ±90 gives at most 900000000 in size, which fits in an int.
		mapZIndex = -(int) (1e7 * latitude);
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getLatitude2() {
		return latitude2;
	}

	public void setLatitude2(String latitude2) {
		this.latitude2 = latitude2;
	}

	public String getLongitude2() {
		return longitude2;
	}

	public void setLongitude2(String longitude2) {
		this.longitude2 = longitude2;
	}

	public int getDirection2() {
		return direction2;
	}

	public void setDirection2(int direction2) {
		this.direction2 = direction2;
	}

	public String getLatitude3() {
		return latitude3;
	}

	public void setLatitude3(String latitude3) {
		this.latitude3 = latitude3;
	}

	public String getLongitude3() {
		return longitude3;
	}

	public void setLongitude3(String longitude3) {
		this.longitude3 = longitude3;
	}

	public int getDirection3() {
		return direction3;
	}

	public void setDirection3(int direction3) {
		this.direction3 = direction3;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getParkingTime() {
		return parkingTime;
	}

	public void setParkingTime(String parkingTime) {
		this.parkingTime = parkingTime;
	}

	public String getTotalParkNum() {
		return totalParkNum;
	}

	public void setTotalParkNum(String totalParkNum) {
		this.totalParkNum = totalParkNum;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getEnterDesc() {
		return enterDesc;
	}

	public void setEnterDesc(String enterDesc) {
		this.enterDesc = enterDesc;
	}

	public boolean isHasOthersEnter() {
		return hasOthersEnter;
	}

	public void setHasOthersEnter(boolean hasOthersEnter) {
		this.hasOthersEnter = hasOthersEnter;
	}

	public String getLandmark() {
		return landmark;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	/**
	 * Boolean accessors for fields named with an is prefix drop that prefix, so isOpen pairs with
	 * setOpen, isWantOrder with setWantOrder and isCollected with setCollected.
	 */
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public String getCarPark() {
		return carPark;
	}

	public void setCarPark(String carPark) {
		this.carPark = carPark;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public boolean isHasMonth() {
		return hasMonth;
	}

	public void setHasMonth(boolean hasMonth) {
		this.hasMonth = hasMonth;
	}

	public String getSupply() {
		return supply;
	}

	public void setSupply(String supply) {
		this.supply = supply;
	}

	public boolean isSecurityGuard() {
		return securityGuard;
	}

	public void setSecurityGuard(boolean securityGuard) {
		this.securityGuard = securityGuard;
	}

	public String getManage() {
		return manage;
	}

	public void setManage(String manage) {
		this.manage = manage;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public boolean isWantOrder() {
		return isWantOrder;
	}

	public void setWantOrder(boolean isWantOrder) {
		this.isWantOrder = isWantOrder;
	}

	public String getCooperateType() {
		return cooperateType;
	}

	public void setCooperateType(String cooperateType) {
		this.cooperateType = cooperateType;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public ArrayList<String> getArrParkImgs() {
		return arrParkImgs;
	}

	/**
	 * Stores the caller's list itself, so later changes made through either reference show in
	 * both; the same holds for arrParkImgsDesc.
	 */
	public void setArrParkImgs(ArrayList<String> arrParkImgs) {
		this.arrParkImgs = arrParkImgs;
	}

	public ArrayList<String> getArrParkImgsDesc() {
		return arrParkImgsDesc;
	}

	public void setArrParkImgsDesc(ArrayList<String> arrParkImgsDesc) {
		this.arrParkImgsDesc = arrParkImgsDesc;
	}

	public String getCost4Map() {
		return cost4Map;
	}

	public void setCost4Map(String cost4Map) {
		this.cost4Map = cost4Map;
	}

	@Override
	public String toString() {
		// Builds one line with every field except serialVersionUID and mapZIndex; null strings and
		// lists print as null.
		return "ParkBean [parkId=" + parkId + ", cost4App=" + cost4App + ", cost4Map=" + cost4Map + ", latitude="
				+ latitude + ", longitude=" + longitude + ", direction=" + direction + ", latitude2=" + latitude2
				+ ", longitude2=" + longitude2 + ", direction2=" + direction2 + ", latitude3=" + latitude3
				+ ", longitude3=" + longitude3 + ", direction3=" + direction3 + ", parkName=" + parkName + ", addr="
				+ addr + ", type=" + type + ", cost=" + cost + ", parkingTime=" + parkingTime + ", totalParkNum="
				+ totalParkNum + ", mark=" + mark + ", enterDesc=" + enterDesc + ", hasOthersEnter=" + hasOthersEnter
				+ ", landmark=" + landmark + ", isOpen=" + isOpen + ", setting=" + setting + ", carPark=" + carPark
				+ ", free=" + free + ", hasMonth=" + hasMonth + ", supply=" + supply + ", securityGuard="
				+ securityGuard + ", manage=" + manage + ", contacts=" + contacts + ", tel=" + tel + ", isWantOrder="
				+ isWantOrder + ", cooperateType=" + cooperateType + ", isCollected=" + isCollected + ", arrParkImgs="
				+ arrParkImgs + ", arrParkImgsDesc=" + arrParkImgsDesc + "]";
	}
}
