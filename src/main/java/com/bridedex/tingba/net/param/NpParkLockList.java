/*
 * Lists locks filtered by the int lockType; the reply is read as NrParkLockList.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrParkLockList;

/**
 * 车位锁列表 (20018)
 */
public class NpParkLockList extends NetParam {
    private int lockType;

    public NpParkLockList() {
        super(20018, NrParkLockList.class);
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }
}
