/*
 * Serializable record for a brand group-buy offer: names, prices, seat counts, place, times,
 * rating, contact data, and two lists of image and service entries. Prices and times are kept as
 * strings exactly as supplied, with no parsing or checks. toString prints every field for logging.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 品牌团购信息 
 * 
 */
public class GroupInfoBean implements Serializable{
    /**
     * A fixed version id keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 4940398638623976207L;


	private String groupId;					// 品牌Id
	private  String groupName;      	    // 团购商品名称
	/**
	 * Both prices are plain strings, so comparing or adding them needs parsing by the caller.
	 */
	private  String cost4Group;             // 团购价格
	private  String cost;                   // 品牌价格
	private  String imgUrl;                 // 品牌图片
	/**
	 * maxPeople and currPeople are independent; nothing here keeps currPeople at or below
	 * maxPeople.
	 */
	private  int    maxPeople;              // 最大人数
	private  int    currPeople;             // 当前人数
	private  String addr;                   // 品牌地点
	private  String datetime;               // 团购时间
	private  String endDatetime;            // 团购结束时间
	private  String deadline;               // 团购截止时间
	private  String mark;                   // 团购评级
	private  String groupDesc;				// 团购说明
	private	 String shopName;				//品牌商名称
	private	 int    callCount;				//电话呼叫次数
	private	 double starNum;				//星级号
	private	 String tel;					//手机号码
	/**
	 * Both lists start empty rather than null, but the setters store whatever they receive,
	 * including null.
	 */
	private ArrayList<AdBean>  imgList = new ArrayList<AdBean>();
	
	private ArrayList<ServerListBean>	serverList = new ArrayList<ServerListBean>(); //展现泊车服务包列表
	private  String now;               				// 当前时间
	private  String area;              				// 商圈
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getCost4Group() {
		return cost4Group;
	}
	public void setCost4Group(String cost4Group) {
		this.cost4Group = cost4Group;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getMaxPeople() {
		return maxPeople;
	}
	public void setMaxPeople(int maxPeople) {
		this.maxPeople = maxPeople;
	}
	public int getCurrPeople() {
		return currPeople;
	}
	public void setCurrPeople(int currPeople) {
		this.currPeople = currPeople;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getEndDatetime() {
		return endDatetime;
	}
	public void setEndDatetime(String endDatetime) {
		this.endDatetime = endDatetime;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getGroupDesc() {
		return groupDesc;
	}
	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getCallCount() {
		return callCount;
	}
	public void setCallCount(int callCount) {
		this.callCount = callCount;
	}
	public double getStarNum() {
		return starNum;
	}
	public void setStarNum(double starNum) {
		this.starNum = starNum;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	/**
	 * Returns the live list, so a caller adding to it changes this bean.
	 */
	public ArrayList<AdBean> getImgList() {
		return imgList;
	}
	public void setImgList(ArrayList<AdBean> imgList) {
		this.imgList = imgList;
	}
	public String getNow() {
		return now;
	}
	public void setNow(String now) {
		this.now = now;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public ArrayList<ServerListBean> getServerList() {
		return serverList;
	}
	public void setServerList(ArrayList<ServerListBean> serverList) {
		this.serverList = serverList;
	}
	@Override
	public String toString() {
		// The lists print through each element's own toString, so AdBean and ServerListBean
		// entries appear in their own string form.
		return "GroupInfoBean [groupId=" + groupId + ", groupName="
				+ groupName + ", cost4Group=" + cost4Group + ", cost=" + cost
				+ ", imgUrl=" + imgUrl + ", maxPeople=" + maxPeople
				+ ", currPeople=" + currPeople + ", addr=" + addr
				+ ", datetime=" + datetime + ", endDatetime=" + endDatetime
				+ ", deadline=" + deadline + ", mark=" + mark + ", groupDesc="
				+ groupDesc + ", shopName=" + shopName + ", callCount="
				+ callCount + ", starNum=" + starNum + ", tel=" + tel
				+ ", imgList=" + imgList + ", serverList=" + serverList
				+ ", now=" + now + ", area=" + area + "]";
	}
	
	
}
