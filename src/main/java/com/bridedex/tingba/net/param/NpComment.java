/*
 * Request that posts a comment on a park: parkId, msg and star are set through the setters before
 * sending, and the reply is typed only as Object.
 */
package com.bridedex.tingba.net.param;

import com.bridedex.tingba.net.NetParam;

/**
 * 评论停车场 (30008)
 */
public class NpComment extends NetParam {
    private int parkId;
    private String msg;
    private int star;

    public NpComment() {
        super(30008, Object.class);
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
