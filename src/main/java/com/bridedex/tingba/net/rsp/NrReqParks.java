/*
 * Parking lot list response for a map: MapLevel plus two ArrayLists of ParkBean, ParkList and
 * SmallParkList. The two lists are kept apart, and no code here merges or filters them. Either
 * list is null when the response omits it.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.net.NetRsp;

import java.util.ArrayList;

/**
 * 响应停车场列表
 */

public class NrReqParks extends NetRsp {
    private int MapLevel;//地图等级
    private ArrayList<ParkBean> ParkList;//停车场列表
    private ArrayList<ParkBean> SmallParkList;//小停车场列表

    public int getMapLevel() {
        return MapLevel;
    }

    public void setMapLevel(int mapLevel) {
        MapLevel = mapLevel;
    }

    public ArrayList<ParkBean> getParkList() {
        return ParkList;
    }

    public void setParkList(ArrayList<ParkBean> parkList) {
        ParkList = parkList;
    }

    public ArrayList<ParkBean> getSmallParkList() {
        return SmallParkList;
    }

    public void setSmallParkList(ArrayList<ParkBean> smallParkList) {
        SmallParkList = smallParkList;
    }
}
