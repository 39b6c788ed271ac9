/*
 * Pages through bookable spots near lat/lon from beginSec onward, with orderType and parkId as
 * further fields; the reply is read as NrReserveParks.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrReserveParks;

/**
 * 可预约车位列表 (20003)
 */
public class NpReserveParks extends NetParam {
    /**
     * A primitive double, so it defaults to 0, unlike the boxed times in NpReservePark.
     */
    private double beginSec;
    private double lat;
    private double lon;
    private int pageIndex;
    private int pageSize = PAGE_SIZE;
    private int orderType;
    private int parkId;

    public NpReserveParks() {
        super(20003, NrReserveParks.class);
    }

    public void setBeginSec(double beginSec) {
        this.beginSec = beginSec;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * No setter exists, so this always returns the inherited PAGE_SIZE.
     */
    public int getPageSize() {
        return pageSize;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }
}
