/*
 * Sends a navigation route's start and end coordinates with the target park's ID; the reply is
 * typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 上传导航起止点 (30003)
 */
public class NpUploadNavInfo extends NetParam {
    private double beginLat;
    private double beginLon;
    private double endLat;
    private double endLon;
    /**
     * Spelled parkID here while other requests use parkId; keep each spelling as it stands when
     * editing.
     */
    private int parkID;

    public NpUploadNavInfo() {
        super(30003, Object.class);
    }

    public void setBeginLat(double beginLat) {
        this.beginLat = beginLat;
    }

    public void setBeginLon(double beginLon) {
        this.beginLon = beginLon;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public void setEndLon(double endLon) {
        this.endLon = endLon;
    }

    public void setParkID(int parkID) {
        this.parkID = parkID;
    }
}
