/*
 * Settlement result for a parking session: deposit figures, the split of charges, the balance
 * returned, the session times and a prompt message for the user. Every field is a plain int or
 * String with a getter and setter and no logic. A value the response leaves out reads 0, or null
 * for PromptMessage, and cannot be told apart from a real zero.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

public class NrParkSettleCost extends NetRsp {
    private int Deposit;//当前剩余的押金
    private int InMoney;//当前已经掉过的押金
    /**
     * NeedInMoney and LessMoney are separate fields; nothing in this class derives one from the
     * other, or from Deposit and InMoney.
     */
    private int NeedInMoney;//需要掉的押金（补缴押金时，需要补的钱）
    private int LessMoney;//还需要押多少钱
    private int CostMoney;//消费总额
    /**
     * CreateTime, BeginTime and EndTime are 32-bit ints, unlike the String begin and end times in
     * NrReserveOrder; no unit is fixed in this class.
     */
    private int CreateTime;
    private int BeginTime;//开始停车时间
    private int EndTime;//结束停车时间
    private int Money;//花费余额的费用
    private int BespokenMoney;//预约之前产生的费用
    /**
     * OverTimeMoney and StopCarMoney are passed through as received; no code here sums them or the
     * other charges into CostMoney.
     */
    private int OverTimeMoney;
    private int ReturnMoney;//返还余额(用户履行完全程所需付款后，剩余的余额返还)
    private int StopCarMoney;
    private String PromptMessage;//返回时提示

    public int getDeposit() {
        return Deposit;
    }

    public void setDeposit(int deposit) {
        Deposit = deposit;
    }

    public int getInMoney() {
        return InMoney;
    }

    public void setInMoney(int inMoney) {
        InMoney = inMoney;
    }

    public int getLessMoney() {
        return LessMoney;
    }

    public void setLessMoney(int lessMoney) {
        LessMoney = lessMoney;
    }

    public int getCostMoney() {
        return CostMoney;
    }

    public void setCostMoney(int costMoney) {
        CostMoney = costMoney;
    }


    public int getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(int createTime) {
        CreateTime = createTime;
    }

    public int getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(int beginTime) {
        BeginTime = beginTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public int getBespokenMoney() {
        return BespokenMoney;
    }

    public void setBespokenMoney(int bespokenMoney) {
        BespokenMoney = bespokenMoney;
    }

    public int getOverTimeMoney() {
        return OverTimeMoney;
    }

    public void setOverTimeMoney(int overTimeMoney) {
        OverTimeMoney = overTimeMoney;
    }

    public int getNeedInMoney() {
        return NeedInMoney;
    }

    public void setNeedInMoney(int needInMoney) {
        NeedInMoney = needInMoney;
    }

    public int getReturnMoney() {
        return ReturnMoney;
    }

    public void setReturnMoney(int returnMoney) {
        ReturnMoney = returnMoney;
    }

    public String getPromptMessage() {
        return PromptMessage;
    }

    public void setPromptMessage(String promptMessage) {
        PromptMessage = promptMessage;
    }

    public int getStopCarMoney() {
        return StopCarMoney;
    }

    public void setStopCarMoney(int stopCarMoney) {
        StopCarMoney = stopCarMoney;
    }
}
