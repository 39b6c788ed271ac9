/*
 * A booking order list item with order number, creation time, space and status. Only the order
 * number can be set through this class.
 */
package com.bridedex.tingba.bean;

/**
 * 预约订单列表项
 */
public class ReserveOrderBean {
    /**
     * 订单状态文字, 以 Status 为下标
     */
    public static final String[] STATUS = {"待支付", "待停车", "已停车", "待结算", "已完成", "已取消"};

    private String OrderNo;//订单编号
    private String CreateTime;//创建时间, 2010年起的秒数
    private ParkPoint ParkPoint;//车位
    /**
     * STATUS has six entries, so a status outside 0 to 5 has no text, and indexing STATUS with it
     * throws ArrayIndexOutOfBoundsException.
     */
    private int Status;//状态

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public com.bridedex.tingba.bean.ParkPoint getParkPoint() {
        return ParkPoint;
    }

    public int getStatus() {
        return Status;
    }
}
