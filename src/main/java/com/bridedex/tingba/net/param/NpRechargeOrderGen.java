/*
 * Creates a recharge order for a money amount and a rechargeType; the reply is read as
 * NrRechargeOrder.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrRechargeOrder;

/**
 * 生成充值单 (10017)
 */
public class NpRechargeOrderGen extends NetParam {
    private int rechargeType;
    /**
     * An int, so fractional amounts cannot be expressed.
     */
    private int money;

    public NpRechargeOrderGen() {
        super(10017, NrRechargeOrder.class);
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
