/*
 * Updates the nickname, age, sex and avatar, and gets the updated info back as NrUserInfo; the
 * text fields have getters, but the avatar does not.
 */
package com.bridedex.tingba.net.param;

import android.graphics.Bitmap;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrUserInfo;

/**
 * 修改用户信息 (10010)
 */
public class NpUserInfoUpdate extends NetParam {
    private String nickName;
    /**
     * age is a String while sex is an int code.
     */
    private String age;
    private int sex;
    private Bitmap headImage;

    public NpUserInfoUpdate() {
        super(10010, NrUserInfo.class);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Stores the Bitmap reference without copying it.
     */
    public void setHeadImage(Bitmap headImage) {
        this.headImage = headImage;
    }
}
