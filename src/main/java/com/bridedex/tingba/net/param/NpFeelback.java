/*
 * Feedback request carrying one free-text msg; its reply is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 意见反馈 (10007)
 */
public class NpFeelback extends NetParam {
    private String msg;

    public NpFeelback() {
        super(10007, Object.class);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
