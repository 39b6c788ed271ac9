/*
 * Parameterless request with no filter fields; the reply is read as NrMyParkingLotList.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrMyParkingLotList;

/**
 * 我的车位列表 (20011)
 */
public class NpMyParkingLotList extends NetParam {
    public NpMyParkingLotList() {
        super(20011, NrMyParkingLotList.class);
    }
}
