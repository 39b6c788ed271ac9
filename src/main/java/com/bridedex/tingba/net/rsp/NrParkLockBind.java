/*
 * Carries the bind result as the UserStatus code, readable through the public field or its getter;
 * an unset code reads 0.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 * 锁绑定返回结果
 */
public class NrParkLockBind extends NetRsp {
    /**
     * 1 - 已绑定 2 - 租客 3-业主和租客都没绑定 4 代理点
     */
    public int UserStatus;

    public int getUserStatus() {
        return UserStatus;
    }

    public void setUserStatus(int userStatus) {
        UserStatus = userStatus;
    }
}
