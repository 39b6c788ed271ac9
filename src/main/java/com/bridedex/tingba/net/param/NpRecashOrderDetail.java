/*
 * Fetches one withdrawal order by orderNo; the reply is read as NrCashOrderDetail, which carries
 * its processing steps.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrCashOrderDetail;

/**
 * 提现单详情 (10015)
 */
public class NpRecashOrderDetail extends NetParam {
    private String orderNo;

    public NpRecashOrderDetail() {
        super(10015, NrCashOrderDetail.class);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
