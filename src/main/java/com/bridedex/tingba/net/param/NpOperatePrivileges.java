/*
 * Asks for permission to operate a lock, sending an id and a lockUDStatus value; the reply is read
 * as NrOperatePrivileges.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrOperatePrivileges;

/**
 * 申请操作车位锁 (20025)
 */
public class NpOperatePrivileges extends NetParam {
    private int iD;
    private int lockUDStatus;

    public NpOperatePrivileges() {
        super(20025, NrOperatePrivileges.class);
    }

    public void setID(int iD) {
        this.iD = iD;
    }

    public void setLockUDStatus(int lockUDStatus) {
        this.lockUDStatus = lockUDStatus;
    }
}
