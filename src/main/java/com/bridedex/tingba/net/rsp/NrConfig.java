/*
 * Startup config reply, filled by Gson, with a request key, server time, prompt texts, the
 * reservation fee text and optional update info.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 * 配置返回gson
 */
public class NrConfig extends NetRsp {
    private String Key;//请求头 NetKey
    private String STime;//服务器时间 yyyy-MM-dd'T'HH:mm:ss.SSSZ
    private String ReserveOrderRemark;//预约停车订单提示文字
    private String ChangeReserveParkPointRemark;//更改预约车位提示语
    /**
     * Kept as a String, so any number in it must be parsed by the caller.
     */
    private String ReserveEachHourMoneyInter;//预约费用
    private AppVersionInfo VerInfo;//新版本, 无新版本时为空

    public String getKey() {
        return Key;
    }

    public String getSTime() {
        return STime;
    }

    public String getReserveOrderRemark() {
        return ReserveOrderRemark;
    }

    public String getChangeReserveParkPointRemark() {
        return ChangeReserveParkPointRemark;
    }

    public String getReserveEachHourMoneyInter() {
        return ReserveEachHourMoneyInter;
    }

    /**
     * Check for null before reading the update fields.
     */
    public AppVersionInfo getVerInfo() {
        return VerInfo;
    }

    /**
     * Nested update details, readable only through getters, with the message and URL kept as plain
     * strings.
     */
    public static class AppVersionInfo {
        private int UpgradeMust;//1强制升级
        private String NewVerMsg;
        private String NewVerUrl;

        public int getUpgradeMust() {
            return UpgradeMust;
        }

        public String getNewVerMsg() {
            return NewVerMsg;
        }

        public String getNewVerUrl() {
            return NewVerUrl;
        }
    }
}
