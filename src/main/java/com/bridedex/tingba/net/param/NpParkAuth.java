/*
 * Parameterless request; the reply is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 申请车位主认证 (20001)
 */
public class NpParkAuth extends NetParam {
    public NpParkAuth() {
        super(20001, Object.class);
    }
}
