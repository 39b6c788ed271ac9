/*
 * Binds a lock by its device address; the reply is read as NrParkLockBind.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrParkLockBind;

/**
 * 绑定车位锁 (20019)
 */
public class NpParkLockBind extends NetParam {
    private String deviceMac;

    public NpParkLockBind() {
        super(20019, NrParkLockBind.class);
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
