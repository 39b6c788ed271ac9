/*
 * Reply listing parks around a point, filled by Gson, where each AParksItem pairs a distance with
 * one AParksPark.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

import java.util.ArrayList;

/**
 * 周边停车场返回gson
 */
public class NrAroundParks extends NetRsp {
    public int AllRecord;//总数
    /**
     * getList returns null when the reply has no List.
     */
    private ArrayList<AParksItem> List;

    public ArrayList<AParksItem> getList() {
        return List;
    }

    public static class AParksItem {
        public int Distance;//距离(米)
        public AParksPark Park;
    }

    public static class AParksPark {
        public int ParkID;
        public String ParkName;
        public double Lon;
        public double Lat;
        public String CostMap;//费用说明（地图显示）
        public String CostHour;
        /**
         * An array rather than a list, and null when the reply omits it.
         */
        public String[] ImgUrls;
        public int BespokenNum;//可预约数, 大于0时显示预约按钮
        public int ParkPointEmpty;//空位: -1未知 -2充足 -3紧张 0已满 >0个数
    }
}
