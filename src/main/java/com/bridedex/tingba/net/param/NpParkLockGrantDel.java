/*
 * Removes one grant by its id; the reply is read as a list of grant items.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrParkLockGrant;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 取消车位锁授权 (20022)
 */
public class NpParkLockGrantDel extends NetParam {
    private int iD;

    public NpParkLockGrantDel() {
        // The anonymous TypeToken subclass keeps the generic list type, which ArrayList.class
        // alone would erase.
        super(20022, new TypeToken<ArrayList<NrParkLockGrant.NrParkLockGrantItem>>() {
        }.getType());
    }

    public void setID(int iD) {
        this.iD = iD;
    }
}
