/*
 * Holds one static Volley request queue. initNetG must run before any req call, because req adds
 * to the queue without a check; a second init replaces the queue.
 */
package com.bridedex.tingba.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue.
 */
public class NetG {
    private static RequestQueue queue;

    public static void initNetG(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static void req(Request<?> request) {
        queue.add(request);
    }
}
