/*
 * Quotes the settlement cost of the order named by orderNo; the reply is read as NrParkSettleCost.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrParkSettleCost;

/**
 * 结算费用 (20015)
 */
public class NpParkSettleCost extends NetParam {
    private String orderNo;

    public NpParkSettleCost() {
        super(20015, NrParkSettleCost.class);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
