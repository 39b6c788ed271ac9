/*
 * Forwards a named analytics event for the given activity to Umeng's MobclickAgent, unchanged.
 */
package com.bridedex.tingba.function.analytics;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟事件统计的包装类
 */
public class EventTracker {

    public static void onEvent(Activity act, String event) {
        MobclickAgent.onEvent(act, event);
    }

}
