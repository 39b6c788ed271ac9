/*
 * Parameterless query whose reply is read as NrHasReserveOrder, which describes an unfinished
 * reservation.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrHasReserveOrder;

/**
 * 是否有未完成的预约 (20024)
 */
public class NpHasReserveOrder extends NetParam {
    public NpHasReserveOrder() {
        super(20024, NrHasReserveOrder.class);
    }
}
