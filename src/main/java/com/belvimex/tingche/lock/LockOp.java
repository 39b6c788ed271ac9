/*
 * Records one up or down lock request: its type, its listener and a progress state that starts at
 * zero.
 */
package com.belvimex.tingche.lock;

class LockOp {
    public static final int TYPE_DOWN = 2;
    public static final int TYPE_UP = 1;
    public OnLockOpListener listener;
    public int opState;
    public int type;

    LockOp(int type) {
        this.type = type;
        this.opState = 0;
    }
}
