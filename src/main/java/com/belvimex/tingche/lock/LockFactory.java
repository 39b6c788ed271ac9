/*
 * Abstract lock source: init takes a Context, and createLockProxy builds a LockBase for a lock
 * key.
 */
package com.belvimex.tingche.lock;

import android.content.Context;

abstract class LockFactory {
    public abstract void init(Context context);
    public abstract LockBase createLockProxy(Context context, String lockKey);
}
