/*
 * Parameterless query whose reply is read as NrParkingAuth rather than a class named after this
 * request.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrParkingAuth;

/**
 * 车位主认证结果 (20002)
 */
public class NpParkAuthResult extends NetParam {
    public NpParkAuthResult() {
        super(20002, NrParkingAuth.class);
    }
}
