/*
 * Turns a route's raw driving time and distance into display strings as they are set, and keeps
 * the list of step names. Only the formatted text is stored, so the raw numbers cannot be read
 * back.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @describe 定义路线规划类
 */
public class PathPlanningContentBean implements Serializable {
	private static final long serialVersionUID = 1070783513900142954L;
	private String driveTime;// 行驶时间
	private String distance;// 行驶距离
	private ArrayList<String> allStep;// 所有的路线名称集合

	public String getDriveTime() {
		return driveTime;
	}

	public void setDriveTime(int driveTime) {
		// Both branches add one minute after integer division, so 0 gives "1分钟", 120 gives "3分钟",
		// and 3725 gives 1 hour plus 125/60+1 = 3 minutes, "1小时3分钟".
		if (driveTime < 3600) {
			// 如果行驶时间在60分钟之内
			this.driveTime = (driveTime / 60 + 1) + "分钟";
		} else {
			// 如果行驶时间在1小时之上
			this.driveTime = (driveTime / 3600) + "小时" + ((driveTime % 3600) / 60 + 1) + "分钟";
		}
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		if (distance < 1000) {
			// 如果距离在1000米之内
			this.distance = distance + "米";
		} else {
			// 如果距离在1000米之上，取到一位小数
			float num = (float) (distance / 1000.0);
			// BigDecimal rounds the exact metre count. So 1250 gives "1.3公里", and 1050
			// gives "1.1公里".
			num = new BigDecimal(distance).movePointLeft(3).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			// The float prints with at least one decimal, so 2000 gives "2.0公里".
			this.distance = num + "公里";
		}
	}

	public ArrayList<String> getAllStep() {
		return allStep;
	}

	public void setAllStep(ArrayList<String> allStep) {
		this.allStep = allStep;
	}

	@Override
	public String toString() {
		return "PathPlanningContentBean [driveTime=" + driveTime + ", distance=" + distance + ", allStep=" + allStep
				+ "]";
	}
}
