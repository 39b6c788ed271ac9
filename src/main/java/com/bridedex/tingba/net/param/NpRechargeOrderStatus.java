/*
 * Checks whether the recharge order named by orderNo has been credited; the reply is read as
 * NrRechargeOrderStatus.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrRechargeOrderStatus;

/**
 * 查询充值单是否到账 (10018)
 */
public class NpRechargeOrderStatus extends NetParam {
    private String orderNo;

    public NpRechargeOrderStatus() {
        super(10018, NrRechargeOrderStatus.class);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
