/*
 * Real-name certification reply; when nothing has been applied for, the fields stay unset, so
 * RealNameStatus reads 0, the int default, and the strings are null.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 * 实名认证结果返回gson, 未申请时为空
 */
public class NrUserCertifyGet extends NetRsp {
    private int RealNameStatus;//1审核中 2通过 3失败
    private String RealName;
    private String IDCard;
    private String Remark;//失败原因

    public int getRealNameStatus() {
        return RealNameStatus;
    }

    public String getRealName() {
        return RealName;
    }

    public String getIDCard() {
        return IDCard;
    }

    public String getRemark() {
        return Remark;
    }
}
