/*
 * Reports a lock's state to the server: its device address, voltage, voltage level, up/down status
 * and related order number, with the reply typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 上传车位锁状态 (20023)
 */
public class NpLockStatusUpload extends NetParam {
    private String deviceMac;
    /**
     * voltage is a double while voltageLevel is a separate int, and each is set on its own.
     */
    private double voltage;
    private int voltageLevel;
    private int lockUDStatus;
    /**
     * A String, so it stays null if setOrderNo is never called.
     */
    private String orderNo;

    public NpLockStatusUpload() {
        super(20023, Object.class);
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setVoltage(double voltage) {
        this.voltage = voltage;
    }

    public void setVoltageLevel(int voltageLevel) {
        this.voltageLevel = voltageLevel;
    }

    public void setLockUDStatus(int lockUDStatus) {
        this.lockUDStatus = lockUDStatus;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
