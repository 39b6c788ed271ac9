/*
 * Deletes the cars named in one carNos string; the reply is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 删除车辆 (30011)
 */
public class NpUserCarDel extends NetParam {
    private String carNos;

    public NpUserCarDel() {
        super(30011, Object.class);
    }

    public void setCarNos(String carNos) {
        this.carNos = carNos;
    }
}
