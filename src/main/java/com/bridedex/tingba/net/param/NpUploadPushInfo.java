/*
 * Registers a push token for the given mobile number; both are plain strings, and the reply is
 * typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 上传推送 token (10009)
 */
public class NpUploadPushInfo extends NetParam {
    private String mobile;
    private String token;

    public NpUploadPushInfo() {
        super(10009, Object.class);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
