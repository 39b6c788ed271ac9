package com.bridedex.tingba.function.analytics;

import android.app.Activity;

import com.umeng.analytics.b;

/**
 * 友盟事件统计的包装类
 */
public class EventTracker {

    public static void onEvent(Activity act, String event) {
        b.onEvent(act, event);
    }

}
