/*
 * Extends the order named by orderNo to endTime; the reply is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 续约 (20007)
 */
public class NpReserveContinue extends NetParam {
    private String orderNo;
    /**
     * Boxed Double, so it stays null when unset.
     */
    private Double endTime;

    public NpReserveContinue() {
        super(20007, Object.class);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setEndTime(Double endTime) {
        this.endTime = endTime;
    }
}
