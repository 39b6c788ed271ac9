/*
 * Reply to a parking-space reservation, Serializable so the whole object, with its UserCar, can be
 * put into an Intent or Bundle. Amounts are in fen and times count seconds from the start of 2010
 * rather than from 1970, so they must be shifted before use with Java date APIs. Only the parking
 * spot can be changed after the reply is read.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.ConsumeBean;
import com.bridedex.tingba.bean.ParkPoint;
import com.bridedex.tingba.net.NetRsp;

import java.io.Serializable;

/**
 * 预约车位返回gson; 金额单位为分, 时间为2010年起的秒数
 */
public class NrReservePark extends NetRsp implements Serializable {
    private String OrderNo;//订单编号
    private UserCar Car;//车辆
    /**
     * Example: a value of 3600 is one hour after the start of 2010.
     */
    private long BeginTime;//预约开始时间
    private long EndTime;//预约结束时间
    private int Balance;//余额
    private int Deposit;//押金
    private int Money;//预约费用
    private int StopCarMoney;//停车费用
    private int Recharge;//需充值
    private ConsumeBean Consume;//消费
    private ParkPoint ParkPoint;//车位

    public String getOrderNo() {
        return OrderNo;
    }

    public UserCar getCar() {
        return Car;
    }

    public long getBeginTime() {
        return BeginTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public int getBalance() {
        return Balance;
    }

    public int getDeposit() {
        return Deposit;
    }

    public int getMoney() {
        return Money;
    }

    public int getStopCarMoney() {
        return StopCarMoney;
    }

    public int getRecharge() {
        return Recharge;
    }

    public ConsumeBean getConsume() {
        return Consume;
    }

    public com.bridedex.tingba.bean.ParkPoint getParkPoint() {
        return ParkPoint;
    }

    /**
     * The only setter here, so a caller can attach or replace the spot after the reply is read.
     */
    public void setParkPoint(com.bridedex.tingba.bean.ParkPoint parkPoint) {
        ParkPoint = parkPoint;
    }
}
