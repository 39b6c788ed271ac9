/*
 * Cancels the reservation named by orderNo; the reply is read as NrReserveOrder, the same type
 * NpReserveOrder uses.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrReserveOrder;

/**
 * 取消预约, 返回更新后的订单 (20006)
 */
public class NpReserveCancel extends NetParam {
    private String orderNo;

    public NpReserveCancel() {
        super(20006, NrReserveOrder.class);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
