/*
 * Parameterless request whose reply is a list of UserAddress, declared through a TypeToken so the
 * element type survives erasure.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.net.NetParam;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 获取用户常用地址 (10005)
 */
public class NpUserAddress extends NetParam {
    public NpUserAddress() {
        super(10005, new TypeToken<ArrayList<UserAddress>>() {
        }.getType());
    }
}
