/*
 * Adds one saved address, passed as a whole UserAddress object; the reply is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.net.NetParam;

/**
 * 添加常用地址 (10006)
 */
public class NpUserAddressAdd extends NetParam {
    /**
     * getUserAddress hands back the same object that was set, not a copy.
     */
    private UserAddress userAddress;
    /**
     * 编辑 (先删后加) 时为 true; 只在客户端用, 不发送
     */
    public transient boolean isEdit;

    public NpUserAddressAdd() {
        super(10006, Object.class);
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddress userAddress) {
        this.userAddress = userAddress;
    }
}
