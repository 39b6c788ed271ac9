/*
 * Parameterless query whose reply is read as NrUserCertifyGet.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrUserCertifyGet;

/**
 * 获取实名认证结果 (10012)
 */
public class NpUserCertifyGet extends NetParam {
    public NpUserCertifyGet() {
        super(10012, NrUserCertifyGet.class);
    }
}
