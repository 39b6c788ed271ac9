/*
 * The user's balance: total Money, the available SubMoney and EarningMoney as ints, in the same
 * shape as NrRechargeOrderStatus. Values absent from the response read 0.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

public class NrUserBalance extends NetRsp {
    private int Money;//余额
    private int SubMoney;//可用余额
    private int EarningMoney;//收益

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public int getSubMoney() {
        return SubMoney;
    }

    public void setSubMoney(int subMoney) {
        SubMoney = subMoney;
    }

    public int getEarningMoney() {
        return EarningMoney;
    }

    public void setEarningMoney(int earningMoney) {
        EarningMoney = earningMoney;
    }
}
