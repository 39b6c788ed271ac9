/*
 * Read-only page of the parking-space order list reply: AllRecord is the total over all pages and
 * List holds this page's ParkingLotOrder beans.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.ParkingLotOrder;
import com.bridedex.tingba.net.NetRsp;

import java.util.ArrayList;

/**
 * 车位主订单列表返回gson
 */
public class NrMyOrderList extends NetRsp {
    private int AllRecord;//总数
    private ArrayList<ParkingLotOrder> List;

    public int getAllRecord() {
        return AllRecord;
    }

    public ArrayList<ParkingLotOrder> getList() {
        return List;
    }
}
