/*
 * Volley request that POSTs a NetParam as JSON and turns the reply envelope into a NetResult.
 * getBody serializes the param with one shared Gson whose keys are upper camel case and whose
 * Bitmaps become Base64 JPEG text. Headers are taken from NetParam on each send.
 * parseNetworkResponse reads the envelope and maps ReturnObject onto the param's reply type, and
 * deliverResponse passes the result to the listener.
 */
package com.bridedex.tingba.net;

import android.graphics.Bitmap;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bridedex.tingba.Cons;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs the param as JSON to Cons.URL.SERVERS + "/api/" + action and reads the reply
 * {"ReturnCode", "ErrorMessage", "ReturnObject"}; ReturnObject is mapped onto the param's reply type.
 * Transport and parse errors reach the error listener as NetError.
 */
public class NetReq extends Request<NetResult> {
    /**
     * Shared by every request; a Gson instance is thread-safe, so building bodies and parsing
     * replies may use it from different threads.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .registerTypeAdapter(Bitmap.class, new JsonSerializer<Bitmap>() {
                @Override
                public JsonElement serialize(Bitmap src, Type type, JsonSerializationContext context) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // JPEG quality 90; NO_WRAP keeps the Base64 text on one line inside the JSON
                    // string.
                    src.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    return new JsonPrimitive(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                }
            })
            .create();

    private final NetParam param;
    private final Response.Listener<NetResult> listener;

    public NetReq(final NetParam p, Response.Listener<NetResult> listener, final NetErrorListener errorListener) {
        super(Method.POST, Cons.URL.SERVERS + "/api/" + p.getAction(),
                error -> errorListener.onErrorResponseBase(new NetError(error, p.getAction())));
        this.param = p;
        this.listener = listener;
        // Replies are never stored in or served from Volley's cache, so each call reaches the
        // server.
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return NetParam.getHeads();
    }

    @Override
    public String getBodyContentType() {
        return NetParam.CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        return GSON.toJson(param).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<NetResult> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 whatever charset the response header names.
            Reply reply = GSON.fromJson(new String(response.data, StandardCharsets.UTF_8), Reply.class);
            NetResult result = new NetResult();
            result.action = param.getAction();
            result.param = param;
            result.returnCode = reply.ReturnCode;
            result.errorMessage = reply.ErrorMessage;
            // A missing ReturnObject maps to null; a shape that doesn't fit the reply type throws,
            // and the catch turns that into a ParseError.
            result.returnObject = GSON.fromJson(reply.ReturnObject, param.getRspType());
            // The null cache entry means nothing is cached for this reply.
            return Response.success(result, null);
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetResult result) {
        listener.onResponse(result);
    }

    /**
     * Field names already match the envelope keys, so the upper camel case policy leaves them
     * unchanged when parsing.
     */
    private static class Reply {
        int ReturnCode;
        String ErrorMessage;
        JsonElement ReturnObject;
    }
}
