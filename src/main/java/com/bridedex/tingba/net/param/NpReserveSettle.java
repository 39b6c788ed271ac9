/*
 * Settles the reservation named by orderNo; the reply is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 结算 (20008)
 */
public class NpReserveSettle extends NetParam {
    private String orderNo;

    public NpReserveSettle() {
        super(20008, Object.class);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
