/*
 * Cancellation response with no fields of its own beyond what NetRsp declares.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

public class NrReserveCancel extends NetRsp {
}
