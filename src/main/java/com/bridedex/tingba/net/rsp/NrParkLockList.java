/*
 * Lock list response: AllRecord plus ParksLockItem entries. Each entry carries one lock's name,
 * Mac, grant window, sign and type, along with a nested ParkPoint holding the lot's open and
 * reservation flags.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 锁列表返回结果
 */
public class NrParkLockList extends NetRsp {

    /**
     * 总记录数
     */
    public int AllRecord;
    private ArrayList<ParksLockItem> List;

    public int getAllRecord() {
        return AllRecord;
    }

    public void setAllRecord(int allRecord) {
        AllRecord = allRecord;
    }

    public ArrayList<ParksLockItem> getList() {
        return List;
    }

    public void setList(ArrayList<ParksLockItem> list) {
        List = list;
    }


    /**
     * Serializable, and its nested ParkPoint is too, so an item can be serialized whole. Its
     * fields are public and have no accessors.
     */
    public static class ParksLockItem implements Serializable {
        public int ID;
        public String Name;
        public String Mac;
        public long BeginTime;   //授权开始时间
        public long EndTime;   //授权结束时间
        public int MinRate;   //最小下载频率（分钟）
        public int MaxVm;   //停车场空闲车位数量
        public long Sign;   //签名
        public String Address;   //停车场描述文件
        public int LockType;   //1-基础版锁（默认），2-高级版锁（带监视、喇叭、灯光）,3-新增一款带显示屏的锁
        /**
         * Qualified so that it names this nested class, not the separate bean class ParkPoint.
         */
        public NrParkLockList.ParkPoint ParkPoint;   //停车场信息

    }

    public static class ParkPoint implements Serializable {
        public int IsOpen;   //1-开启，2-关闭，3-维护
        public int IsReserve;   //1-允许预约，2-不允许预约
    }

}
