/*
 * Deletes one saved address given as a UserAddress object; the reply is typed only as Object, and
 * the getter returns the stored instance itself.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.net.NetParam;

/**
 * 删除常用地址 (10008)
 */
public class NpUserAddressDel extends NetParam {
    private UserAddress userAddress;

    public NpUserAddressDel() {
        super(10008, Object.class);
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddress userAddress) {
        this.userAddress = userAddress;
    }
}
