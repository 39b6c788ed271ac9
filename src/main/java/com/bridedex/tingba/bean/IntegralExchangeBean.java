/*
 * An exchangeable goods item with its id, name, cost text, required points, shop name, address,
 * telephone, image address and date-time. shopName, addr and tel are set but have no getters, so
 * they cannot be read back through this class.
 */
package com.bridedex.tingba.bean;

public class IntegralExchangeBean {
	private String goodsId;
	private String goodsName;
	private String cost;
	/**
	 * The points needed, as an int that is 0 until set.
	 */
	private int integral;
	private String shopName;
	private String addr;
	private String tel;
	private String imgUrl;
	private String datetime;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setTel(String tel) {
		this.tel = tel;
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
