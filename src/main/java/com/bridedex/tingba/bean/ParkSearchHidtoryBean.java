package com.bridedex.tingba.bean;

/**
 * One entry of the search history panel. type: 0 saved search (dbId is its row), 1 home,
 * 2 company, 3 other address, 4 address group, 5 current location, 6 separator, 7 set home,
 * 8 set company.
 */
public class ParkSearchHidtoryBean {
	private long dbId;
	private int type;
	private String parkName;
	private String address;
	private Double latitude;
	private Double longitude;
	private boolean baiduData;

	/** The address type (1 home, 2 company, 3 other) is the panel type. */
	public static ParkSearchHidtoryBean createByUserAddress(UserAddress adr) {
		ParkSearchHidtoryBean bean = new ParkSearchHidtoryBean();
		bean.type = adr.getAdrType();
		bean.parkName = adr.getAdrTitle();
		bean.address = adr.getAddress();
		bean.latitude = adr.getLat();
		bean.longitude = adr.getLon();
		return bean;
	}

	public static ParkSearchHidtoryBean createHomeSet() {
		ParkSearchHidtoryBean bean = new ParkSearchHidtoryBean();
		bean.type = 7;
		return bean;
	}

	public static ParkSearchHidtoryBean createCompanySet() {
		ParkSearchHidtoryBean bean = new ParkSearchHidtoryBean();
		bean.type = 8;
		return bean;
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setBaiduData(boolean baiduData) {
		this.baiduData = baiduData;
	}
}
