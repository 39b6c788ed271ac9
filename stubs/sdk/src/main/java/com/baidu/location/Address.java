// Stand-in for the Baidu location address.
package com.baidu.location;

public class Address {
	public final String address, province, city, cityCode, district, street, streetNumber;

	Address(String address, String province, String city, String cityCode, String district, String street, String streetNumber) {
		this.address = address;
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
	}
}
