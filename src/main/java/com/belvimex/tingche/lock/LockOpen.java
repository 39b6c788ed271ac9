/*
 * Holds the listener and state for one pending lock connection.
 */
package com.belvimex.tingche.lock;

class LockOpen {
    public OnLockOpenListener listener;
    public int state;
    public int type;
}
