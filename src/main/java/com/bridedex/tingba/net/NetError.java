package com.bridedex.tingba.net;

import com.android.volley.VolleyError;

/**
 * A transport error of one NetReq: the volley error and the action it belonged to.
 */
public class NetError extends VolleyError {
    public VolleyError error;
    public int action;

    public NetError(VolleyError error, int action) {
        super(error);
        this.error = error;
        this.action = action;
    }
}
