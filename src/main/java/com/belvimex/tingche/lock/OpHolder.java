/*
 * Mutable record of one lock operation: its state, listener and reported progress value.
 */
package com.belvimex.tingche.lock;

class OpHolder {
    public int state;
    public OnLockOpListener opListener;
    public int value;
    OpHolder(int state) {
        this.state = state;
        this.value = 0;
    }
}
