/*
 * One order on a parking-space owner's list, with number, creation time, space, booking user and
 * status. All fields are read-only here, with no setters, so they get their values from code
 * outside these accessors.
 */
package com.bridedex.tingba.bean;

import com.bridedex.tingba.net.rsp.NrUserInfo;

/**
 * 车位主的订单列表项
 */
public class ParkingLotOrder {
    private String OrderNo;//订单编号
    private String CreateTime;//创建时间, 原样显示
    private ParkPoint ParkPoint;//车位
    private NrUserInfo User;//预约的用户
    private int Status;//状态, 同 ReserveOrderBean.STATUS

    public String getOrderNo() {
        return OrderNo;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public com.bridedex.tingba.bean.ParkPoint getParkPoint() {
        return ParkPoint;
    }

    public NrUserInfo getUser() {
        return User;
    }

    /**
     * Returns the raw code, and turning it into text is left to callers.
     */
    public int getStatus() {
        return Status;
    }
}
