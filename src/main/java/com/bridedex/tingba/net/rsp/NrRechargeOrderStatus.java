/*
 * Balance figures returned for a recharge order: total Money, the available SubMoney and
 * EarningMoney. It has the same three int fields and accessors as NrUserBalance, and absent values
 * read 0.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 * 充值订单状态返回gson
 */
public class NrRechargeOrderStatus extends NetRsp {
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
