// Stand-in for the Baidu location options.
package com.baidu.location;

public class LocationClientOption {
	String coorType = "gcj02";
	boolean isNeedAddress, needDeviceDirect, openGps;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
