/*
 * Holds one parking lot's details from a network response: address, picture URLs, remark, lock,
 * the list of open time periods, name, ID, open status and authorised count. OpenTimePeriod
 * describes one period, and its static getWeeksShow turns the period's comma-separated day numbers
 * into weekday names through the WEEKS table. STATUS maps the period's 1/2 status codes to labels.
 * Apart from getWeeksShow, every member is a plain field with a getter and setter, so a value the
 * response leaves out stays null or 0.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.bean.LockBean;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.net.NetRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 停车场详情
 */
public class NrMyParkingLotDetail extends NetRsp implements Serializable {

    private String Address;//停车场地址
    private String[] ImgUrls;//轮放图片
    private String Remark;//停车场描述
    private LockBean Lock;//锁信息
    private List<OpenTimePeriod> List;//开放时间段
    private String ParkPointName;//停车场名称
    private int ParkPointID;//停车场ID
    private int OpenStatus;//开放时间段状态
    private int AuthorizeCount;//已授权数量

    public String getParkPointName() {
        return ParkPointName;
    }

    public void setParkPointName(String parkPointName) {
        ParkPointName = parkPointName;
    }

    public int getParkPointID() {
        return ParkPointID;
    }

    public void setParkPointID(int parkPointID) {
        ParkPointID = parkPointID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String[] getImgUrls() {
        return ImgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        ImgUrls = imgUrls;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getAuthorizeCount() {
        return AuthorizeCount;
    }

    public void setAuthorizeCount(int authorizeCount) {
        AuthorizeCount = authorizeCount;
    }

    public LockBean getLock() {
        return Lock;
    }

    public void setLock(LockBean lock) {
        Lock = lock;
    }

    public List<OpenTimePeriod> getList() {
        return List;
    }

    public void setList(List<OpenTimePeriod> list) {
        List = list;
    }

    public int getOpenStatus() {
        return OpenStatus;
    }

    public void setOpenStatus(int openStatus) {
        OpenStatus = openStatus;
    }

    /**
     * Serializable, with only int and String fields, so list entries can be serialized along with
     * the Serializable detail object that holds them.
     */
    public static class OpenTimePeriod implements Serializable {
        private int ID;
        private String BeginTime;
        private String EndTime;
        private String Weeks;
        private int Status;
        private int Price;

        /**
         * Indexed by the Status code: STATUS[1] is the open label and STATUS[2] the closed label.
         * Index 0 is an empty string, covering an unset status of 0, and any code above 2 would
         * run past the array.
         */
        public static String[] STATUS = {"", "已开放", "未开放"};
        /**
         * Index 0 is 星期日 (Sunday) through 6 for 星期六 (Saturday), matching the 0–6 day numbers held
         * in Weeks.
         */
        public static String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        public static String getWeeksShow(String weeks) {
            String weeksRes = "";
            // Input that StringUtils.isEmpty reports as empty yields an empty string without any
            // splitting.
            if (StringUtils.isEmpty(weeks)) {
                return weeksRes;
            }
            String[] split = weeks.split(",");
            StringBuilder weeksSb = new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                // Each part must be a bare integer from 0 to 6. Integer.valueOf throws
                // NumberFormatException on spaces or letters, and WEEKS throws
                // ArrayIndexOutOfBoundsException outside that range. Example: "1,3,0" gives
                // "星期一,星期三,星期日", keeping input order and repeating any duplicates.
                int i1 = Integer.valueOf(split[i]);
                weeksSb.append(WEEKS[i1]);
                // A comma goes only between names, so the result has no trailing separator.
                if (i<split.length-1){
                    weeksSb.append(",");
                }
            }
            return weeksSb.toString();
        }

        /**
         * 开始时间
         *
         * @return
         */
        public String getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(String beginTime) {
            BeginTime = beginTime;
        }

        /**
         * 结束时间
         *
         * @return
         */
        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        /**
         * 开放状态 1 开放 2 未开放
         *
         * @return
         */
        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        /**
         * 星期 0 - 6表示
         *
         * @return
         */
        public String getWeeks() {
            return Weeks;
        }

        public void setWeeks(String weeks) {
            Weeks = weeks;
        }

        /**
         * 价格
         *
         * @return
         */
        public int getPrice() {
            return Price;
        }

        public void setPrice(int price) {
            Price = price;
        }

        /**
         * 时间段ID
         *
         * @return id
         */
        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }
    }

}
