/*
 * A Handler that stores the Context given at construction so that subclasses in this package can
 * use it.
 */
package com.belvimex.tingche.reserve.viewpager;

import android.content.Context;
import android.os.Handler;

/**
 * 包含有上下文信息的Handler
 *
 */
public class ContextHandler extends Handler {
    Context context;

    public ContextHandler(Context c){
        this.context = c;
    }
}
