/*
 * Response for the user's own parking lots: AllRecord, a List of ParkPoint entries and a separate
 * list of LockBean locks. AllRecord is its own number, and nothing here ties it to the list's
 * size. Omitted lists stay null.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.LockBean;
import com.bridedex.tingba.bean.ParkPoint;
import com.bridedex.tingba.net.NetRsp;

import java.util.List;

/**
 * 我的停车场返回json
 */
public class NrMyParkingLotList extends NetRsp {
    private int AllRecord;//总记录数
    private List<ParkPoint> List;//停车场列表
    private List<LockBean> Lock;//锁列表

    public int getAllRecord() {
        return AllRecord;
    }

    public void setAllRecord(int allRecord) {
        AllRecord = allRecord;
    }

    public List<ParkPoint> getList() {
        return List;
    }

    public void setList(List<ParkPoint> list) {
        List = list;
    }

    public List<LockBean> getLock() {
        return Lock;
    }

    public void setLock(List<LockBean> lock) {
        Lock = lock;
    }
}
