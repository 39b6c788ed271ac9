/*
 * Requests the parks inside a latitude/longitude box at a given map zoom level and query type; the
 * reply is read as NrReqParks.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrReqParks;

/**
 * 地图范围内的停车场 (30005)
 */
public class NpReqParks extends NetParam {
    private int mapLevel;
    /**
     * Each of the four bounds defaults to 0 if its setter is not called, so all four need setting
     * for a real box.
     */
    private double minLat;
    private double maxLat;
    private double minLon;
    private double maxLon;
    private int queryType;

    public NpReqParks() {
        super(30005, NrReqParks.class);
    }

    public void setMapLevel(int mapLevel) {
        this.mapLevel = mapLevel;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public void setMinLon(double minLon) {
        this.minLon = minLon;
    }

    public void setMaxLon(double maxLon) {
        this.maxLon = maxLon;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }
}
