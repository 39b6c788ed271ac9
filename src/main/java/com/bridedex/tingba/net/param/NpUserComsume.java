/*
 * Spends or withdraws balance, sending an amount, a consumeType, an external order number, a note,
 * a park and an SMS code; the reply is read as NrUserBalance.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrUserBalance;

/**
 * 消费 / 提现 (10014)
 */
public class NpUserComsume extends NetParam {
    /**
     * money and parkId are ints that default to 0, and the string fields stay null unless set.
     */
    private int money;
    private int consumeType;
    private String thirdOrderNo;
    private String mark;
    private int parkId;
    private String smsCode;

    public NpUserComsume() {
        super(10014, NrUserBalance.class);
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public void setThirdOrderNo(String thirdOrderNo) {
        this.thirdOrderNo = thirdOrderNo;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
