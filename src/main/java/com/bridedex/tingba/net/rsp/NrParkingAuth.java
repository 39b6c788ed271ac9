package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 * 停车场认证状态
 */
public class NrParkingAuth extends NetRsp {
    /**
     * 0-未申请 1-存在，申请中 2-存在，审核不通过 3-存在，审核通过 4-存在 审核中因附近停车场已授权
     */
    int Status;

    /**
     * 0 is also the int default, so a missing Status reads as not applied.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
