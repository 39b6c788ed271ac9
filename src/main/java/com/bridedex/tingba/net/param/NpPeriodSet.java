/*
 * Updates a spot's open period, status and remark in one request and gets the spot's details back
 * as NrMyParkingLotDetail, the type NpMyParkingLotDetail also returns.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;

/**
 * 设置车位开放时段 / 状态 / 备注, 返回车位详情 (20013)
 */
public class NpPeriodSet extends NetParam {
    private int parkPointId;
    /**
     * parkPointStatus and status are separate fields, and each defaults to 0 unless its own setter
     * is called.
     */
    private int parkPointStatus;
    /**
     * beginTime and endTime are ints here, unlike the boxed Double times in the reservation
     * requests.
     */
    private int beginTime;
    private int endTime;
    private int status;
    private int timeid;
    /**
     * weeks is one String rather than a list.
     */
    private String weeks;
    private String parkPointRemark;

    public NpPeriodSet() {
        super(20013, NrMyParkingLotDetail.class);
    }

    public void setParkPointId(int parkPointId) {
        this.parkPointId = parkPointId;
    }

    public void setParkPointStatus(int parkPointStatus) {
        this.parkPointStatus = parkPointStatus;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeid(int timeid) {
        this.timeid = timeid;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public void setParkPointRemark(String parkPointRemark) {
        this.parkPointRemark = parkPointRemark;
    }
}
