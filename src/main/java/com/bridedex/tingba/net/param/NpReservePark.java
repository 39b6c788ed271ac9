/*
 * Books a spot for a car over a time window, sending carNo, parkPointId and the begin and end
 * times; the reply is read as NrReservePark.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrReservePark;

/**
 * 预约车位 (20004)
 */
public class NpReservePark extends NetParam {
    private String carNo;
    /**
     * Both times are boxed Doubles and stay null until set, while parkPointId defaults to 0.
     */
    private Double beginTime;
    private Double endTime;
    private int parkPointId;

    public NpReservePark() {
        super(20004, NrReservePark.class);
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setBeginTime(Double beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(Double endTime) {
        this.endTime = endTime;
    }

    public void setParkPointId(int parkPointId) {
        this.parkPointId = parkPointId;
    }
}
