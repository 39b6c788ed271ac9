/*
 * Submits real-name verification: a name, an ID card number and an image; the reply is typed only
 * as Object.
 */
package com.bridedex.tingba.net.param;

import android.graphics.Bitmap;

import com.bridedex.tingba.net.NetParam;

/**
 * 实名认证 (10011)
 */
public class NpUserCertify extends NetParam {
    private String realName;
    private String iDCard;
    private Bitmap carImg;

    public NpUserCertify() {
        super(10011, Object.class);
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIDCard(String iDCard) {
        this.iDCard = iDCard;
    }

    /**
     * Keeps the caller's Bitmap reference; nothing here copies it.
     */
    public void setCarImg(Bitmap carImg) {
        this.carImg = carImg;
    }
}
