/*
 * Reply for an unfinished reservation, with its order number, its status and the spot; ParkPoint
 * can be set through this class but has no getter.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.ParkPoint;
import com.bridedex.tingba.net.NetRsp;

/**
 * 未完成的预约订单返回gson, 没有时为空
 */
public class NrHasReserveOrder extends NetRsp {
    private String OrderNo;
    private int Status;//状态, 小于4为未完成
    private ParkPoint ParkPoint;

    public String getOrderNo() {
        return OrderNo;
    }

    /**
     * Returns 0 if the reply omitted Status.
     */
    public int getStatus() {
        return Status;
    }

    public void setParkPoint(com.bridedex.tingba.bean.ParkPoint parkPoint) {
        ParkPoint = parkPoint;
    }
}
