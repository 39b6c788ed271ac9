package com.bridedex.tingba.net;

import com.bridedex.tingba.util.SessionStore;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数基类。子类的字段即请求体 (Gson, 首字母大写的键), 动作号和返回类型由子类构造时给出。
 */
public abstract class NetParam {
    /**
     * 默认每页条数
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Package-private so NetReq sends the same value as both the Content-Type header and the body
     * content type.
     */
    static final String CONTENT_TYPE = "application/json; charset=UTF-8";
    /**
     * 2010-01-01 00:00 +08:00 的 unix 秒数, 新接口的时间都从这里算起
     */
    private static final long BASE_SECONDS = 1262275200L;

    /**
     * Sent as the NetKey header; while null, an empty value is sent.
     */
    public static String NetKey;
    /**
     * 服务器时钟减本地时钟 (ms), 收到 config 时记下
     */
    private static long serverTimeOffset;

    /**
     * Transient, as is rspType, so Gson leaves both out of the JSON body built from a subclass's
     * fields.
     */
    private final transient int action;
    private final transient Type rspType;

    /**
     * rspType: 返回的 ReturnObject 映射成的类型, 调用方不读时为 Object.class
     */
    protected NetParam(int action, Type rspType) {
        this.action = action;
        this.rspType = rspType;
    }

    public int getAction() {
        return action;
    }

    public Type getRspType() {
        return rspType;
    }

    public static Map<String, String> getHeads() {
        Map<String, String> heads = new HashMap<String, String>();
        String sid = SessionStore.getInstance().getSid();
        heads.put("Content-Type", CONTENT_TYPE);
        heads.put("Sid", sid != null ? sid : "");
        heads.put("NetKey", NetKey != null ? NetKey : "");
        return heads;
    }

    /**
     * 记下 config 返回的服务器时间 (yyyy-MM-dd'T'HH:mm:ss.SSSZ) 与本地时钟之差
     */
    public static void setServerTime(String sTime) {
        try {
            // On a parse failure the previous offset is kept (zero at first), so times fall back
            // to the local clock.
            serverTimeOffset = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(sTime).getTime()
                    - System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前服务器时间, 从 2010-01-01 00:00 +08:00 起的秒数
     */
    public static long serverTimeEscape() {
        // Example: a corrected clock of 1262275260000 ms gives 1262275260 − 1262275200 = 60
        // seconds.
        return (System.currentTimeMillis() + serverTimeOffset) / 1000 - BASE_SECONDS;
    }
}
