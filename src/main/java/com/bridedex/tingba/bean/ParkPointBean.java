/*
 * Pairs a ParkPoint with its distance, held both as an int and as a ready-made display string; the
 * two are set independently, so nothing here keeps them in agreement.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

public class ParkPointBean implements Serializable {

    private ParkPoint ParkPoint;
    private int Distance;
    private String DistanceShow;

    public ParkPoint getParkPoint() {
        return ParkPoint;
    }

    public void setParkPoint(ParkPoint parkPoint) {
        ParkPoint = parkPoint;
    }

    public int getDistance() {
        return Distance;
    }

    public void setDistance(int distance) {
        Distance = distance;
    }

    public String getDistanceShow() {
        return DistanceShow;
    }

    public void setDistanceShow(String distanceShow) {
        DistanceShow = distanceShow;
    }
}
