/*
 * Fetches one park by parkId; the reply is read straight into ParkDetailBean rather than an Nr
 * response class.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.bean.ParkDetailBean;
import com.bridedex.tingba.net.NetParam;

/**
 * 停车场详情 (30007)
 */
public class NpParkDetail extends NetParam {
    private int parkId;

    public NpParkDetail() {
        super(30007, ParkDetailBean.class);
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }
}
