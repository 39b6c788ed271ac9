/*
 * Logs in with a phone number and an SMS code, both set as strings before sending; the reply is
 * read as NrUserInfo.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrUserInfo;

/**
 * 短信验证码登录 (10001)
 */
public class NpLogin extends NetParam {
    private String mobileno;
    private String smscode;

    public NpLogin() {
        super(10001, NrUserInfo.class);
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }
}
