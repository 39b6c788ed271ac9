/*
 * One reservation order from a network response: its number, status and times, the cost breakdown,
 * the lot, car, lock and consume records, the two users involved, and the entry and exit times in
 * ReserveOrderFinish. Every member is a field with a getter and setter and no logic. The class and
 * its nested ReserveOrderFinish are Serializable, but Java serialization of an order succeeds only
 * if each non-null referenced bean type is Serializable as well. Unset fields read 0, 0.0 or null.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.ConsumeBean;
import com.bridedex.tingba.bean.CostBean;
import com.bridedex.tingba.bean.LockBean;
import com.bridedex.tingba.bean.ParkPoint;
import com.bridedex.tingba.net.NetRsp;

import java.io.Serializable;
import java.util.Date;

/**
 * 预约订单返回gson
 */
public class NrReserveOrder extends NetRsp implements Serializable {
    private String OrderNo;//订单编号
    private CostBean Cost;//费用
    /**
     * The time fields mix types: GoOnReserveTime, ExpireTime and CreateTime are ints, BeginTime
     * and EndTime are Strings, and OutEndTime is a java.util.Date, so each needs its own
     * formatting.
     */
    private int GoOnReserveTime;//预约中续单时间
    private int BespokenMoney;//预约费用
    private int StopCarMoney;//停车费用
    private int OverTimeMoney;//超时费用
    private int ExpireTime;
    /**
     * Hours is a double, so fractional reservation lengths such as 1.5 are kept.
     */
    private double Hours;//预约时间
    private String BeginTime;//预约开始时间
    private String EndTime;//预约结束时间
    private ParkPoint ParkPoint;//停车场
    /**
     * Money is a separate total; no code here adds BespokenMoney, StopCarMoney and OverTimeMoney
     * to reach it.
     */
    private int Money;//总金额(含支付金额和未支付金额)
    /**
     * Status is a bare int with no mapping in this class, so callers interpret the codes
     * themselves.
     */
    private int Status;//状态
    private Date OutEndTime;//手机端展示出场开始时间
    private String Remark;//备注
    /**
     * UserCar is not imported, so it resolves to a class in this same package.
     */
    private UserCar Car;//车辆
    private LockBean Lock;//锁
    private ConsumeBean Consume;//消费
    private NrUserInfo User;//用户
    private NrUserInfo ParkUser;//停车场用户
    private ReserveOrderFinish ReserveOrderFinish;//出入时间
    private int Deposit;//押金
    private int CreateTime;//创建时间

    /**
     * Spelled out in full, naming the bean class imported above rather than NrParkLockList's
     * nested ParkPoint.
     */
    public com.bridedex.tingba.bean.ParkPoint getParkPoint() {
        return ParkPoint;
    }

    public void setParkPoint(com.bridedex.tingba.bean.ParkPoint parkPoint) {
        ParkPoint = parkPoint;
    }

    public UserCar getCar() {
        return Car;
    }

    public void setCar(UserCar car) {
        Car = car;
    }

    public double getHours() {
        return Hours;
    }

    public void setHours(double hours) {
        Hours = hours;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public int getDeposit() {
        return Deposit;
    }

    public void setDeposit(int deposit) {
        Deposit = deposit;
    }

    /**
     * 订单编号
     *
     * @return OrderNo
     */
    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    /**
     * 预约开始时间
     *
     * @return BeginTime
     */
    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    /**
     * 预约结束时间
     *
     * @return EndTime
     */
    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public Date getOutEndTime() {
        return OutEndTime;
    }

    public void setOutEndTime(Date outEndTime) {
        OutEndTime = outEndTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public LockBean getLock() {
        return Lock;
    }

    public void setLock(LockBean lock) {
        Lock = lock;
    }

    public ConsumeBean getConsume() {
        return Consume;
    }

    public void setConsume(ConsumeBean consume) {
        Consume = consume;
    }

    public NrUserInfo getUser() {
        return User;
    }

    public void setUser(NrUserInfo user) {
        User = user;
    }

    public CostBean getCost() {
        return Cost;
    }

    public void setCost(CostBean cost) {
        Cost = cost;
    }

    public ReserveOrderFinish getReserveOrderFinish() {
        return ReserveOrderFinish;
    }

    public void setReserveOrderFinish(ReserveOrderFinish reserveOrderFinish) {
        ReserveOrderFinish = reserveOrderFinish;
    }

    public int getGoOnReserveTime() {
        return GoOnReserveTime;
    }

    public void setGoOnReserveTime(int goOnReserveTime) {
        GoOnReserveTime = goOnReserveTime;
    }

    public NrUserInfo getParkUser() {
        return ParkUser;
    }

    public void setParkUser(NrUserInfo parkUser) {
        ParkUser = parkUser;
    }

    public int getBespokenMoney() {
        return BespokenMoney;
    }

    public void setBespokenMoney(int bespokenMoney) {
        BespokenMoney = bespokenMoney;
    }

    public int getStopCarMoney() {
        return StopCarMoney;
    }

    public void setStopCarMoney(int stopCarMoney) {
        StopCarMoney = stopCarMoney;
    }

    public int getOverTimeMoney() {
        return OverTimeMoney;
    }

    public void setOverTimeMoney(int overTimeMoney) {
        OverTimeMoney = overTimeMoney;
    }

    public int getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(int expireTime) {
        ExpireTime = expireTime;
    }

    public int getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(int createTime) {
        CreateTime = createTime;
    }

    /**
     * Entry and exit times of the order as ints. Both read 0 until set, so an OutTime of 0 cannot
     * be told apart from an order with no exit recorded.
     */
    public static class ReserveOrderFinish implements Serializable {
        /**
         * 出场时间
         */
        private int OutTime;
        /**
         * 入场时间
         */
        private int InTime;

        public int getOutTime() {
            return OutTime;
        }

        public void setOutTime(int outTime) {
            OutTime = outTime;
        }

        public int getInTime() {
            return InTime;
        }

        public void setInTime(int inTime) {
            InTime = inTime;
        }
    }
}
