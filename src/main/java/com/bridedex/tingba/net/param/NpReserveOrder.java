/*
 * Fetches one reservation order by orderNo; the reply is read as NrReserveOrder.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrReserveOrder;

/**
 * 预约订单详情 (20005)
 */
public class NpReserveOrder extends NetParam {
    private String orderNo;

    public NpReserveOrder() {
        super(20005, NrReserveOrder.class);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
