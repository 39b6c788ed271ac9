/*
 * Parameterless balance query whose reply is read as NrUserBalance.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrUserBalance;

/**
 * 查询余额 (10004)
 */
public class NpUserBalance extends NetParam {
    public NpUserBalance() {
        super(10004, NrUserBalance.class);
    }
}
