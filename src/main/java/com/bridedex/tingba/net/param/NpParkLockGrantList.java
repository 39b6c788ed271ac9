/*
 * Lists the grants for one lock, picked by parkPointId and deviceMac; the reply is read as
 * NrParkLockGrant, whose item type NpParkLockGrantDel also returns.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrParkLockGrant;

/**
 * 车位锁授权列表 (20021)
 */
public class NpParkLockGrantList extends NetParam {
    private int parkPointId;
    private String deviceMac;

    public NpParkLockGrantList() {
        super(20021, NrParkLockGrant.class);
    }

    public void setParkPointId(int parkPointId) {
        this.parkPointId = parkPointId;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
