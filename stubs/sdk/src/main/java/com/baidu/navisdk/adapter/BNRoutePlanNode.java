// Stand-in for the Baidu navigation route node (longitude first, as in the SDK).
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {
	final double longitude, latitude;
	final String name, description;
	final CoordinateType coordinateType;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.description = description;
		this.coordinateType = coordinateType;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public enum CoordinateType {
		BD09LL
	}
}
