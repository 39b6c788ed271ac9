/*
 * Holds the single Money amount from a renewal cost settlement; it reads 0 when the response omits
 * it.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 *接口续费费用结算
 */
public class NrParkContinueCost extends NetRsp {
    private int Money;

    /**
     *结算价格
     * @return Money
     */
    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }
}
