/*
 * Reservation order list response: AllRecord with a List of ReserveOrderBean. AllRecord is a
 * separate number, so the list's size need not equal it.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.ReserveOrderBean;
import com.bridedex.tingba.net.NetRsp;

import java.util.List;

/**
 * 预约订单获得列表gson
 */
public class NrReserveOrderList extends NetRsp {
    private int AllRecord;//总数
    private List<ReserveOrderBean> List;//预约订单列表

    public int getAllRecord() {
        return AllRecord;
    }

    public void setAllRecord(int allRecord) {
        AllRecord = allRecord;
    }

    public List<ReserveOrderBean> getList() {
        return List;
    }

    public void setList(List<ReserveOrderBean> list) {
        List = list;
    }
}
