/*
 * Parameterless request; the reply is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 取车, 删除停车位置 (30002)
 */
public class NpTakeCar extends NetParam {
    public NpTakeCar() {
        super(30002, Object.class);
    }
}
