/*
 * Reservable parking lot response: AllRecord, the main List and a RecommendList, both of
 * ParkPointBean. The two lists are independent fields, nothing here removes entries that appear in
 * both, and either is null when omitted.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.ParkPointBean;
import com.bridedex.tingba.net.NetRsp;

import java.util.List;

/**
 * 预约停车场返回
 */
public class NrReserveParks extends NetRsp {
    private int AllRecord;//总记录数
    private List<ParkPointBean> List;//停车场列表
    private List<ParkPointBean> RecommendList;//推荐停车场列表

    public List<ParkPointBean> getRecommendList() {
        return RecommendList;
    }

    public void setRecommendList(List<ParkPointBean> recommendList) {
        RecommendList = recommendList;
    }

    public int getAllRecord() {
        return AllRecord;
    }

    public void setAllRecord(int allRecord) {
        AllRecord = allRecord;
    }

    public List<ParkPointBean> getList() {
        return List;
    }

    public void setList(List<ParkPointBean> list) {
        List = list;
    }
}
