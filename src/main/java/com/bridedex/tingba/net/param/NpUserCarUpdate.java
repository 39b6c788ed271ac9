/*
 * Adds or edits a car by its plate, engine and frame numbers, all strings; the reply is typed only
 * as Object, and unset numbers stay null.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 添加 / 修改车辆 (30010)
 */
public class NpUserCarUpdate extends NetParam {
    private String carNo;
    private String engineNo;
    private String frameNo;

    public NpUserCarUpdate() {
        super(30010, Object.class);
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }
}
