/*
 * Abstract factory that is initialized with a context and makes one lock proxy per id.
 */
package com.belvimex.tingche.lock;

import android.content.Context;

abstract class LockManagerProxy {
    public abstract LockProxy createLockProxy(Context context, String id);

    public abstract void init(Context context);
}
