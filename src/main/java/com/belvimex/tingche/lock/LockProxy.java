/*
 * Base class for one lock device, keyed by id, that keeps at most one connection and one up/down
 * operation and leaves the device work to subclasses. open stores the key and calls doConnect,
 * while up and down wrap a LockOp and reach doUp or doDown. close or dispose clear both slots, so
 * a new open or operation can start. Posted events come back through onEvent on the thread of the
 * proxy's own Handler.
 */
package com.belvimex.tingche.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class LockProxy {
    protected static final String INTERNAL_CODE_AUTH = "1002_";
    protected static final String INTERNAL_CODE_AUTH2 = "1003_";
    protected static final String INTERNAL_CODE_GATT = "1001_";
    protected static final String INTERNAL_CODE_OP = "1006_";
    protected static final String INTERNAL_CODE_OP_NULL = "1005_";
    protected static final String INTERNAL_CODE_OP_WRITE = "1007_";
    protected static final String INTERNAL_CODE_REG = "1004_";
    protected static final String INTERNAL_CODE_VOLT_READ = "1008_";
    protected LockOpen mConnect;
    protected BHLockKey mKey;
    protected OnLockListener mListener;
    protected LockOp mOp;
    protected String id = null;
    protected Context mContext = null;
    /**
     * The Handler is built with its no-argument constructor while the fields are set up. A proxy
     * must therefore be constructed on a thread with a Looper, and every posted event runs on that
     * thread.
     */
    protected MyHandle mHandler = new MyHandle();

    public abstract int getConnectState();

    protected abstract void doConnect(OnLockOpenListener onLockOpenListener);

    protected abstract void doDown();

    protected abstract void doUp();

    protected abstract void doVolt();

    protected abstract boolean isEnableBle();

    public abstract boolean isOpened();

    protected abstract boolean onEvent(Message message);

    public LockProxy(Context context, String id) {
        this.mContext = context;
        this.id = id;
    }

    public OnLockListener getListener() {
        return this.mListener;
    }

    public void setListener(OnLockListener lis) {
        this.mListener = lis;
    }

    public void up(OnLockOpListener listener) {
        LockOp op = new LockOp(1);
        op.listener = listener;
        op(op);
    }

    public void down(OnLockOpListener listener) {
        LockOp op = new LockOp(2);
        op.listener = listener;
        op(op);
    }

    public void volt() {
        doVolt();
    }

    /**
     * Types other than 1 or 2 pass through without touching mOp and start nothing. A refused
     * request reports code 1 with null data to its own listener and leaves the running operation
     * alone. mOp is held until resetOp runs, which close and dispose both do.
     */
    private void op(LockOp op) {
        if (op.type == 1 || op.type == 2) {
            // only one up/down operation may run at a time
            if (isBusy()) {
                if (op.listener != null) {
                    op.listener.onBHLockOpFail(1, null);
                }
                return;
            }
            this.mOp = op;
        }
        if (op.type == 1) {
            doUp();
        } else if (op.type == 2) {
            doDown();
        }
    }

    public boolean isBusy() {
        return this.mOp != null;
    }

    public BHLockKey getKey() {
        return this.mKey;
    }

    public void open(BHLockKey key, OnLockOpenListener lis) {
        // The key is replaced even when the open is refused below, so getKey returns the latest
        // key passed in.
        this.mKey = key;
        // A second open while mConnect is set reports code 2 to the listener and does not call
        // doConnect; close or dispose must clear mConnect first.
        if (this.mConnect != null) {
            if (lis != null) {
                lis.onBHLockOpenError(2, null);
                return;
            }
            return;
        }
        this.mConnect = new LockOpen();
        this.mConnect.listener = lis;
        doConnect(lis);
    }

    protected void setOpState(int state) {
        if (this.mOp != null) {
            this.mOp.opState = state;
        }
    }

    public String getId() {
        return this.id;
    }

    public void close() {
        resetOp();
        this.mConnect = null;
    }

    public void dispose() {
        resetOp();
        this.mConnect = null;
    }

    /**
     * Returns 0 when no operation is held, which is also the value a new LockOp starts with.
     */
    public int getOpState() {
        if (this.mOp != null) {
            return this.mOp.opState;
        }
        return 0;
    }

    protected void resetOp() {
        this.mOp = null;
    }

    /**
     * The short overloads all end in the four-argument form, filling missing ints with 0 and a
     * missing obj with null.
     */
    protected void postEvent(int what, Object obj) {
        postEvent(what, 0, obj);
    }

    protected void postEvent(int what, int arg1) {
        postEvent(what, arg1, 0, null);
    }

    protected void postEvent(int what, int arg1, Object ob) {
        postEvent(what, arg1, 0, ob);
    }

    protected void postDelayed(Runnable run, long delayMillis) {
        if (this.mHandler != null) {
            this.mHandler.postDelayed(run, delayMillis);
        }
    }

    protected void postEventDelay(int what, Object obj, long delay) {
        if (this.mHandler != null) {
            Message msg = this.mHandler.obtainMessage(what);
            msg.what = what;
            msg.obj = obj;
            this.mHandler.sendMessageDelayed(msg, delay);
        }
    }

    protected void postEvent(int what, int arg1, int arg2, Object ob) {
        if (this.mHandler != null) {
            Message msg = this.mHandler.obtainMessage(what);
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = ob;
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * Drops every pending message with this what, delayed ones included, so an event posted by
     * postEventDelay can be cancelled before it fires.
     */
    protected void removeEvent(int what) {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(what);
        }
    }

    /**
     * Handler entry point: passes each message to the subclass onEvent, and the boolean that
     * onEvent returns is ignored here.
     */
    private void OnPostEventCallbackResult(Message msg) {
        onEvent(msg);
    }

    private class MyHandle extends Handler {
        private MyHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            LockProxy.this.OnPostEventCallbackResult(msg);
        }
    }
}
