/*
 * Shared Bluetooth LE scanner that matches advertising devices to registered lock ids and reports
 * each match, or a timeout, to that id's listener. scan registers a listener, turns the adapter on
 * if needed and starts a scan. The scan callback filters devices by name and record length, then
 * derives the id, a 32-bit value and a one-byte hash from the record and posts them to a Handler.
 * The handler delivers results and per-id timeouts only to ids still registered, and it stops the
 * whole scan SCAN_PERIOD after the latest startScan.
 */
package com.belvimex.tingche.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

class LockScanner43 {
    private static final int MSG_AUTO_STOP = 3;
    private static final int MSG_SCAN = 1;
    private static final int MSG_SCAN_TIME = 2;
    /**
     * Created lazily by getInstance; that first call also builds the Handler, so it must come from
     * a thread with a Looper.
     */
    private static LockScanner43 mInstance = null;
    private BluetoothAdapter mBluetooth;
    public boolean autoConnect;
    public OnLockOpListener mListener;
    private boolean mScanning = false;
    static final long SCAN_PERIOD = 15000;
    public int type;
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String nm = device.getName();
            device.getAddress();
            if (nm != null) {
                nm = nm.toLowerCase();
            } else {
                nm = "";
            }
            // Twelve bytes are needed because pid reads indexes 6 through 11; devices whose
            // lower-cased name lacks the prefix are ignored.
            if (scanRecord == null || scanRecord.length < 12 || !nm.startsWith("pklock")) {
                return;
            }
            int i = scanRecord[0] & 255;
            String pid = LockScanner43.this.pid(scanRecord);
            ScannerListener lis = (ScannerListener) LockScanner43.this.mItems.get(pid);
            // Only ids with a registered listener get a result, and it goes through noticeScanner
            // to the handler instead of being called from the scan callback.
            if (lis != null) {
                long random = LockScanner43.this.random(scanRecord);
                long hash = LockScanner43.this.time33(random, scanRecord, 2, 4);
                Log.e("DeviceScan", "hash:" + hash);
                LockScanner43.this.noticeScanner(pid, device, random, hash);
            }
        }
    };
    private HashMap<String, ScannerListener> mItems = new HashMap<>();
    private MyHandle mHandler = new MyHandle();
    private HashMap<String, ScannerObj> mTimeOuts = new HashMap<>();

    public interface ScannerListener {
        void onScanTimeOut(String pid);

        void onScanner(String pid, BluetoothDevice device, long random, long hash);
    }

    private LockScanner43() {
    }

    public static LockScanner43 getInstance(BluetoothAdapter bluetooth) {
        if (mInstance == null) {
            mInstance = new LockScanner43();
        }
        // A null adapter keeps the previous one, so callers without an adapter still reach the
        // shared scanner.
        if (bluetooth != null && mInstance.mBluetooth != bluetooth) {
            mInstance.mBluetooth = bluetooth;
        }
        return mInstance;
    }

    public boolean scan(String id, ScannerListener lis) {
        this.mItems.put(id, lis);
        boolean b = openBle();
        if (b) {
            b = startScan();
        }
        // The timeout is armed even when enabling or starting the scan failed, so the listener
        // still gets onScanTimeOut after SCAN_PERIOD.
        setScanTimeOut(id, SCAN_PERIOD);
        return b;
    }

    /**
     * Removing an id does not cancel its pending timeout message, but the handler skips ids no
     * longer in mItems, so no callback follows.
     */
    public void removeScan(String id) {
        this.mItems.remove(id);
        if (this.mItems.isEmpty()) {
            stopScan();
        }
    }

    private boolean openBle() {
        if (this.mBluetooth == null) {
            return false;
        }
        boolean isEnabled = this.mBluetooth.isEnabled();
        boolean b = isEnabled;
        if (!isEnabled) {
            b = this.mBluetooth.enable();
        }
        return b;
    }

    public boolean startScan() {
        boolean b;
        // A scan that is already running is not restarted, but the stop timer below is pushed back
        // each time, so the scan ends SCAN_PERIOD after the latest call.
        if (!this.mScanning) {
            b = this.mBluetooth.startLeScan(this.mLeScanCallback);
        } else {
            b = true;
        }
        setScanTime(SCAN_PERIOD);
        this.mScanning = b;
        return b;
    }

    public void stopScan() {
        this.mScanning = false;
        this.mBluetooth.stopLeScan(this.mLeScanCallback);
    }

    private void setScanTimeOut(String id, long delay) {
        ScannerObj obj = new ScannerObj();
        obj.pid = id;
        Message m = Message.obtain();
        m.what = 3;
        m.obj = obj;
        // Each ScannerObj doubles as the message token. removeMessages with the old object cancels
        // only this id's earlier timeout, so scanning the same id again restarts its 15-second
        // window.
        ScannerObj old = this.mTimeOuts.put(id, obj);
        if (old != null) {
            this.mHandler.removeMessages(3, old);
        }
        this.mHandler.sendMessageDelayed(m, delay);
    }

    private void setScanTime(long delay) {
        this.mHandler.removeMessages(2);
        this.mHandler.sendEmptyMessageDelayed(2, SCAN_PERIOD);
    }

    // lock id is the six bytes 6..11 of the scan record as upper-case hex
    String pid(byte[] bytes) {
        int mac1 = bytes[6] & 255;
        int mac2 = bytes[7] & 255;
        int mac3 = bytes[8] & 255;
        int mac4 = bytes[9] & 255;
        int mac5 = bytes[10] & 255;
        int mac6 = bytes[11] & 255;
        String s = toHexString(mac1) + toHexString(mac2) + toHexString(mac3) + toHexString(mac4) + toHexString(mac5) + toHexString(mac6);
        return s.toUpperCase();
    }

    /**
     * Pads to two digits: 10 gives "a", the format turns it into " a", the replace makes it "0a",
     * and pid then upper-cases it to "0A".
     */
    private String toHexString(int i) {
        return String.format("%2s", Integer.toHexString(i)).replace(' ', '0');
    }

    // bytes 2..5 of the scan record read as a little-endian value
    long random(byte[] bytes) {
        int rand1 = 255 & bytes[5];
        int rand2 = 255 & bytes[4];
        int rand3 = 255 & bytes[3];
        int rand4 = 255 & bytes[2];
        long rnd = rand1;
        // Example: bytes 2..5 = 01 02 03 04 give 0x04030201. Because + binds tighter than <<,
        // rand3 is added before the third shift.
        return ((((rnd << 8) + rand2) << 8) + rand3 << 8) + rand4;
    }

    // times-33 hash over data[start .. start+len-1], walked backwards and reduced to one byte
    long time33(long inputRandom, byte[] data, int start, int len) {
        long hash = inputRandom;
        long mask = 0xFFFFFFFFL;
        int i = (start + len) - 1;
        // Example: inputRandom 0x04030201 over bytes 01 02 03 04 from index 2 visits 04, 03, 02,
        // 01 and gives 37, 200, 202 and then 11. Only the low byte survives each step, so the
        // result is 0 to 255.
        while (i >= start) {
            long b = data[i] & 255;
            hash = ((hash * 33) & mask) + b;
            hash &= 0xFFL;
            i--;
        }
        Log.e("DeviceScan", "hash1:" + hash);
        return hash;
    }

    private static class ScannerObj {
        public BluetoothDevice device;
        public long hash;
        public String pid;
        public long random;
    }

    private class MyHandle extends Handler {
        private MyHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 carries a scan result, 2 stops the scan and 3 is a per-id timeout; results
            // and timeouts for ids removed since posting are dropped.
            if (msg.what == 1) {
                ScannerObj obj = (ScannerObj) msg.obj;
                ScannerListener listener = (ScannerListener) LockScanner43.this.mItems.get(obj.pid);
                if (listener != null) {
                    listener.onScanner(obj.pid, obj.device, obj.random, obj.hash);
                }
            } else if (msg.what == 2) {
                LockScanner43.this.stopScan();
            } else if (msg.what == 3) {
                ScannerObj obj2 = (ScannerObj) msg.obj;
                ScannerListener listener2 = (ScannerListener) LockScanner43.this.mItems.get(obj2.pid);
                if (listener2 != null) {
                    listener2.onScanTimeOut(obj2.pid);
                }
            }
        }
    }

    private void noticeScanner(String pid, BluetoothDevice device, long random, long hash) {
        ScannerObj obj = new ScannerObj();
        obj.pid = pid;
        obj.device = device;
        obj.random = random;
        obj.hash = hash;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = obj;
        this.mHandler.sendMessage(msg);
    }
}
