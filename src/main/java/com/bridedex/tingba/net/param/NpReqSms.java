/*
 * Requests an SMS verification code for mobileno; the reply is read as NrReqSms.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrReqSms;

/**
 * 请求短信验证码 (10002)
 */
public class NpReqSms extends NetParam {
    private String mobileno;

    public NpReqSms() {
        super(10002, NrReqSms.class);
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }
}
