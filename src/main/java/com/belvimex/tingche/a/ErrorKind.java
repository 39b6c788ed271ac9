/*
 * Maps a Volley error to an integer kind that the network controllers read: 3 for no connection, 1
 * for timeout, 2 for server error, and 0 for any other or null error. A NetError is unwrapped
 * before classifying, but the original error is what gets stored.
 */
package com.belvimex.tingche.a;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bridedex.tingba.net.NetError;

public class ErrorKind {
    private VolleyError error;
    private int errorType;

    public ErrorKind(VolleyError ve) {
        error = ve;
        // classify by the wrapped Volley error when given a NetError
        if (ve instanceof NetError) {
            ve = ((NetError) ve).error;
        }
        if (ve instanceof NoConnectionError) {
            errorType = 3;
        } else if (ve instanceof TimeoutError) {
            errorType = 1;
        } else if (ve instanceof ServerError) {
            errorType = 2;
        }
    }

    public ErrorKind(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return this.errorType;
    }
}
