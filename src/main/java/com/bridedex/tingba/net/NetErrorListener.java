package com.bridedex.tingba.net;

import com.android.volley.VolleyError;

/**
 * The app's error callback. NetReq and XmlRequest hand volley an ErrorListener that forwards here.
 */
public interface NetErrorListener {
    void onErrorResponseBase(VolleyError error);
}
