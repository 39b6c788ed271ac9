/*
 * Fetches user info in a form chosen by getType; the reply is read as NrUserInfo, the same type
 * NpLogin gets.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrUserInfo;

/**
 * 获取用户信息 (10003)
 */
public class NpUserInfo extends NetParam {
    private int getType;

    public NpUserInfo() {
        super(10003, NrUserInfo.class);
    }

    public void setGetType(int getType) {
        this.getType = getType;
    }
}
