/*
 * Plate, engine and frame numbers of a user's car, Serializable so it can travel inside
 * NrReservePark; update refreshes one instance in place, so every holder of that reference sees
 * the new values.
 */
package com.bridedex.tingba.net.rsp;

import java.io.Serializable;

/**
 * 用户车辆
 */
public class UserCar implements Serializable {
    private String CarNo;//车牌号
    private String EngineNo;//发动机号
    private String FrameNo;//车架号

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    public void setEngineNo(String engineNo) {
        EngineNo = engineNo;
    }

    public void setFrameNo(String frameNo) {
        FrameNo = frameNo;
    }

    /**
     * All three fields are copied, including nulls; a null car throws NullPointerException on the
     * first read.
     */
    public void update(UserCar car) {
        CarNo = car.CarNo;
        EngineNo = car.EngineNo;
        FrameNo = car.FrameNo;
    }
}
