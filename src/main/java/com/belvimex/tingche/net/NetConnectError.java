/*
 * Maps a Volley failure to one of four integer error types, first unwrapping a NetError to the
 * error it wraps; the int constructor sets the type directly.
 */
package com.belvimex.tingche.net;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bridedex.tingba.net.NetError;

public class NetConnectError {
  public static final int ERROR_TYPE_UNKNOWN = 0;
  public static final int ERROR_TYPE_TIMEOUT = 1;
  public static final int ERROR_TYPE_SERVER_500 = 2;
  public static final int ERROR_TYPE_NET_DISABLE = 3;
  private VolleyError mVe;
  private int errorType;
  public NetConnectError(VolleyError ve){
    mVe = ve;
    if(ve instanceof NetError){
      ve = ((NetError)ve).error;
    }
    // Any other error, including null, leaves errorType at its default 0, which is
    // ERROR_TYPE_UNKNOWN.
    if(ve instanceof NoConnectionError) {
      errorType = ERROR_TYPE_NET_DISABLE;
    } else if(ve instanceof TimeoutError) {
      errorType = ERROR_TYPE_TIMEOUT;
    } else if(ve instanceof ServerError) {
      errorType = ERROR_TYPE_SERVER_500;
    }
  }
  public NetConnectError(int errorType){
    this.errorType = errorType;
  }
  public int getErrorType(){
    return errorType;
  }
  
}
