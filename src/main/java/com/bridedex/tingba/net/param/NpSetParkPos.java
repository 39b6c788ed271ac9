/*
 * Saves where the car was parked (coordinates plus an address title and full address); the reply
 * is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 记录停车位置 (30001)
 */
public class NpSetParkPos extends NetParam {
    /**
     * lat and lon default to 0 if their setters are not called.
     */
    private double lat;
    private double lon;
    private String carParkAddressTitle;
    private String carParkAddress;

    public NpSetParkPos() {
        super(30001, Object.class);
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setCarParkAddressTitle(String carParkAddressTitle) {
        this.carParkAddressTitle = carParkAddressTitle;
    }

    public void setCarParkAddress(String carParkAddress) {
        this.carParkAddress = carParkAddress;
    }
}
