/*
 * Holds a coordinate pair plus an address split into district, street and number. The address
 * parts can only be read back through getAddress, which concatenates them with no separator.
 */
package com.belvimex.tingche.base.svr;

import java.io.Serializable;

/**
 * A location fix, sent by BackgroundService with its broadcast.
 */
public class LocInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;
	private String district;
	private String street;
	private String streetNumber;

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

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	/** District, street and number joined; missing parts are skipped. */
	public String getAddress() {
		// For example, district "A", a null street and number "5" give "A5"; with all three null
		// the result is an empty string, never null.
		StringBuilder sb = new StringBuilder();
		if (district != null) {
			sb.append(district);
		}
		if (street != null) {
			sb.append(street);
		}
		if (streetNumber != null) {
			sb.append(streetNumber);
		}
		return sb.toString();
	}
}
