/*
 * Tracks one open attempt: its listener and handshake stage, which starts at 0.
 */
package com.belvimex.tingche.lock;

class OpenHolder {
    public OnLockOpenListener openListener;
    public int state;
}
