/*
 * Quotes the cost of extending an order to a new endTime; the reply is read as NrParkContinueCost.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrParkContinueCost;

/**
 * 续约费用 (20016)
 */
public class NpParkContinueCost extends NetParam {
    private String orderNo;
    /**
     * Boxed Double, so an unset endTime stays null instead of becoming 0.
     */
    private Double endTime;

    public NpParkContinueCost() {
        super(20016, NrParkContinueCost.class);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setEndTime(Double endTime) {
        this.endTime = endTime;
    }
}
