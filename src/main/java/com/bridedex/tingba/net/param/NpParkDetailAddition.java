/*
 * Submits extra park info (whether it charges, the fee rule, a remark and a photo) for the park
 * named by parkId; the reply is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import android.graphics.Bitmap;

import com.bridedex.tingba.net.NetParam;

/**
 * 补充停车场信息 (30009)
 */
public class NpParkDetailAddition extends NetParam {
    private int parkId;
    /**
     * isFee is an int flag, not a boolean.
     */
    private int isFee;
    private String feeRule;
    private String remark;
    private Bitmap image;

    public NpParkDetailAddition() {
        super(30009, Object.class);
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public void setIsFee(int isFee) {
        this.isFee = isFee;
    }

    public void setFeeRule(String feeRule) {
        this.feeRule = feeRule;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stores the caller's Bitmap reference as is; no copy or scaling happens here.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }
}
