/*
 * Runs a Volley request whose response body is handed to the caller as an XmlPullParser set to
 * read the text from its start, and whose optional request body is an XmlNode serialized to UTF-8.
 * Volley calls getHeaders and getBody when sending and parseNetworkResponse on its worker thread,
 * then deliverResponse, which forwards the parser to the listener. Failures go to the
 * NetErrorListener's onErrorResponseBase, and responses are not cached.
 */
package com.belvimex.tingche.a;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.net.NetErrorListener;
import com.bridedex.tingba.net.NetParam;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlRequest extends Request {
    private XmlNode body;
    private final Response.Listener<XmlPullParser> listener;

    /**
     * Volley passes the parsed result untyped because this class extends the raw Request type; the
     * cast matches what parseNetworkResponse produces.
     */
    protected void deliverResponse(Object obj) {
        deliverParsed((XmlPullParser) obj);
    }

    public XmlRequest(int method, String url, Response.Listener<XmlPullParser> listener, NetErrorListener errorListener) {
        super(method, url, error -> errorListener.onErrorResponseBase(error));
        this.listener = listener;
        setShouldCache(false);
    }

    public XmlRequest(String url, Response.Listener<XmlPullParser> listener, NetErrorListener errorListener) {
        this(0, url, listener, errorListener);
    }

    /**
     * Only this constructor sets a body; the other two leave it null, so getBody returns null for
     * them.
     */
    public XmlRequest(String url, XmlNode body, Response.Listener<XmlPullParser> listener, NetErrorListener errorListener) {
        this(1, url, listener, errorListener);
        this.body = body;
    }

    protected void deliverParsed(XmlPullParser response) {
        this.listener.onResponse(response);
    }

    protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<XmlPullParser> result;
        try {
            byte[] data;
            // A null or empty payload becomes an empty string, so the parser is still created and
            // a success is returned with no content.
            if (networkResponse.data == null || networkResponse.data.length <= 0) {
                data = new byte[0];
            } else {
                data = networkResponse.data;
            }
            String jsonString = new String(data, "UTF-8");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(jsonString));
            result = Response.success(parser, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException uee) {
            result = Response.error(new ParseError(uee));
        } catch (XmlPullParserException xppe) {
            result = Response.error(new ParseError(xppe));
        }
        return result;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return NetParam.getHeads();
    }

    /**
     * Serialization failures are caught here: if parse2XmlString returns null, getBytes throws and
     * the returned body stays null.
     */
    public byte[] getBody() {
        byte[] rtn = null;
        try {
            if (this.body != null) {
                String bodayStr = this.body.parse2XmlString();
                if (StringUtils.DEBUG) {
                    Log.e("XmlReq", "body:" + bodayStr);
                }
                rtn = bodayStr.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }
}
