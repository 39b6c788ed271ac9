/*
 * Base for lock implementations: holds the lock id, listener, key, firmware and voltage type, and
 * tracks one lift operation and one open attempt at a time. up and down wrap the request in an
 * OpHolder, and handleOperation rejects it with code 1 while currentOp is set. open rejects with
 * error 2 while openState is set. Subclasses supply the transport through the abstract hooks, and
 * every message sent with the sendMessage helpers reaches processMessage through LockHandler on
 * the handler's thread. Within this class, currentOp and openState are cleared only by clearOp,
 * close and dispose, so a finished operation stays "busy" until one of them runs.
 */
package com.belvimex.tingche.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class LockBase {
    protected int firmwareVer;
    protected int voltType;

    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the lock.
     */
    protected LockHandler handler;

    protected Context context;
    protected OnLockListener listener;
    protected String lockId;

    /**
     * Non-null while an open attempt is in progress, which blocks further open calls until close
     * or dispose resets it.
     */
    protected OpenHolder openState;
    protected OpHolder currentOp;

    protected BHLockKey key;

    public LockBase(Context context, String lockId) {
        this.context = context;
        this.lockId = lockId;
        handler = new LockHandler();
    }

    public OnLockListener getListener() {
        return listener;
    }

    public void setListener(OnLockListener listener) {
        this.listener = listener;
    }

    /**
     * up and down differ only in the value passed to OpHolder. handleOperation routes on op.state.
     */
    public void up(OnLockOpListener lis) {
        OpHolder op = new OpHolder(1);
        op.opListener = lis;
        handleOperation(op);
    }

    public void down(OnLockOpListener lis) {
        OpHolder op = new OpHolder(2);
        op.opListener = lis;
        handleOperation(op);
    }

    public void volt() {
        readVoltage();
    }

    public void readLiftingState() {
        queryLiftingState();
    }

    // operation 1 lifts the lock up, operation 2 lowers it; only one may run at a time
    private void handleOperation(OpHolder op) {
        // A rejected request gets onBHLockOpFail(1, null) and never replaces the running
        // currentOp.
        if (op.state == 1 || op.state == 2) {
            if (isBusy()) {
                if (op.opListener != null) {
                    op.opListener.onBHLockOpFail(1, null);
                }
                return;
            }
            currentOp = op;
        }

        if (op.state == 1) {
            liftUp();
        } else if (op.state == 2) {
            liftDown();
        }
    }

    public void open(BHLockKey key, OnLockOpenListener lis) {
        // The key is stored even when the open is rejected, so getKey returns the latest key
        // passed.
        this.key = key;

        if (this.openState != null) {
            if (lis != null) {
                lis.onBHLockOpenError(2, null);
            }
        } else {
            this.openState = new OpenHolder();
            this.openState.openListener = lis;
            openLock(lis);
        }
    }

    public int getFirmwareVer() {
        return firmwareVer;
    }

    public void setFirmwareVer(int firmwareVer) {
        this.firmwareVer = firmwareVer;
    }

    public int getVoltType() {
        return voltType;
    }

    public void setVoltType(int voltType) {
        this.voltType = voltType;
    }

    public boolean isBusy() {
        return currentOp != null;
    }

    public BHLockKey getKey() {
        return key;
    }


    public String getId() {
        return lockId;
    }

    public void close() {
        clearOp();
        this.openState = null;
    }

    public void dispose() {
        clearOp();
        this.openState = null;
    }

    public int getOpState() {
        // 0 means no operation is running.
        return currentOp != null ? currentOp.value : 0;
    }

    protected void clearOp() {
        currentOp = null;
    }

    protected abstract void openLock(OnLockOpenListener lis);

    public abstract boolean isOpened();

    public abstract int getConnectState();

    protected abstract boolean processMessage(Message msg);

    protected abstract void liftUp();

    protected abstract void liftDown();

    protected abstract void readVoltage();

    protected abstract boolean checkReady();

    protected abstract void queryLiftingState();

    protected void sendMessage(int what, Object obj) {
        sendMessage(what, 0, obj);
    }

    protected void sendMessage(int what, int arg1) {
        sendMessageWithArgs(what, arg1, 0, null);
    }

    protected void sendMessage(int what, int arg1, Object ob) {
        sendMessageWithArgs(what, arg1, 0, ob);
    }

    /**
     * Unlike sendMessageWithArgs, arg1 and arg2 keep obtainMessage's defaults.
     */
    protected void sendMessageDelayed(int what, Object obj, long time) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.what = what;
            msg.obj = obj;
            handler.sendMessageDelayed(msg, time);
        }
    }

    protected void sendMessageWithArgs(int what, int arg1, int arg2, Object ob) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = ob;
            handler.sendMessage(msg);
        }
    }

    /**
     * Removes every pending message with this what, delayed ones included.
     */
    protected void removeMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * The boolean returned by processMessage is ignored here.
     */
    private void onHandlerMessage(Message msg) {
        processMessage(msg);
    }

    private class LockHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            onHandlerMessage(msg);
        }
    }
}
