/*
 * A Handler bound to the constructing thread's Looper that only keeps the given Context and adds
 * no message handling.
 */
package com.belvimex.tingche.reserve.viewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    Context context;
      public CycleViewPagerHandler(Context c){
    		super();
    		this.context = c;
    	}
}
