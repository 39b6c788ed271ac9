/*
 * Asks for the details of one parking spot chosen by parkPointId; the reply is read as
 * NrMyParkingLotDetail, the same type NpPeriodSet gets back.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;

/**
 * 我的车位详情 (20012)
 */
public class NpMyParkingLotDetail extends NetParam {
    private int parkPointId;

    public NpMyParkingLotDetail() {
        super(20012, NrMyParkingLotDetail.class);
    }

    public void setParkPointId(int parkPointId) {
        this.parkPointId = parkPointId;
    }
}
