/*
 * Grants a phone number access to the lock with the given deviceMac; the reply is typed only as
 * Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 添加车位锁授权 (20020)
 */
public class NpParkLockGrantADD extends NetParam {
    private String deviceMac;
    private String mobileNo;

    public NpParkLockGrantADD() {
        super(20020, Object.class);
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
