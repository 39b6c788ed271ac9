/*
 * Request body for nearby parks under action 30012: coordinates and a page position are sent as
 * capitalized keys, and the reply is mapped to NrAroundParks.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrAroundParks;

/**
 * 周边停车场 (30012)
 */
public class NpAroundParks extends NetParam {
    private double lat;
    private double lon;
    /**
     * Stays 0 until set; pageSize starts at the shared default of 10.
     */
    private int pageIndex;
    private int pageSize = PAGE_SIZE;

    public NpAroundParks() {
        super(30012, NrAroundParks.class);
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

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
