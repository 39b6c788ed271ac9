/*
 * Response listing lock grants: AllRecord gives a total, and List holds one NrParkLockGrantItem
 * per grant with its begin and end times, kept as Strings, and the granted user as a UserItem.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

import java.util.ArrayList;

/**
 * 锁授权返回数据
 */
public class NrParkLockGrant extends NetRsp {

    private int AllRecord;
    private ArrayList<NrParkLockGrantItem> List;

    public int getAllRecord() {
        return AllRecord;
    }

    public void setAllRecord(int allRecord) {
        AllRecord = allRecord;
    }

    public ArrayList<NrParkLockGrantItem> getList() {
        return List;
    }

    public void setList(ArrayList<NrParkLockGrantItem> list) {
        List = list;
    }

    /**
     * Non-static inner class, so each item keeps a reference to an enclosing NrParkLockGrant and
     * cannot be constructed without one, unlike the static UserItem.
     */
    public class NrParkLockGrantItem {
        private int ID;
        private String BeginTime;
        private String EndTime;
        private UserItem User;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(String beginTime) {
            BeginTime = beginTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public UserItem getUser() {
            return User;
        }

        public void setUser(UserItem user) {
            User = user;
        }
    }

    /**
     * Public fields with no accessors; either stays null when the response omits it.
     */
    public static class UserItem {
        public String MobileNo;
        public String NickName;
    }
}
