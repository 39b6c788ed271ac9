/*
 * Runs one shared Bluetooth LE scan for several locks, each keyed by a pid string, and reports
 * matches or timeouts to that pid's listener. scan registers a listener, starts the adapter's LE
 * scan, and arms a 16-second timeout for the pid plus a 16-second stop for the whole scan.
 * onLeScan parses advertisement records from devices whose lowercased name starts with "pklock",
 * derives the pid from bytes 6 to 11 and cancels that pid's timeout. Matches are posted as message
 * 1 to ScanHandler, so listener callbacks run on the handler's thread. The listeners and
 * scanResults maps are shared by the scan callback, the handler and the public methods.
 */
package com.belvimex.tingche.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

class BleScanner {
    /**
     * Single shared instance. ScanHandler is built in the private constructor, so the first
     * getInstance call decides which thread's Looper handles all scanner messages.
     */
    private static BleScanner instance = null;
    private boolean scanning = false;
    private BluetoothAdapter adapter;
    /**
     * Holds the pending timeout entry for each pid. Its ScanResult is the obj of that pid's
     * message 3, which is how the timeout is later found and cancelled.
     */
    private HashMap<String, ScanResult> scanResults = new HashMap<String, ScanResult>();
    /**
     * Keyed by pid, so a second scan with the same pid replaces the earlier listener.
     */
    private HashMap<String, ScanListener> listeners = new HashMap<String, ScanListener>();

    private ScanHandler handler;

    private BleScanner() {
        handler = new ScanHandler();
    }

    public static BleScanner getInstance(BluetoothAdapter adapter) {
        if (instance == null) {
            instance = new BleScanner();
        }
        // The adapter is replaced only by a non-null, different one, so passing null keeps the
        // last adapter.
        if (adapter != null && instance.adapter != adapter) {
            instance.adapter = adapter;
        }
        return instance;
    }

    /**
     * The timeout is armed even when Bluetooth is not ready or the scan fails to start, so the
     * listener still gets onScanTimeOut after 16 seconds. The return value only reports whether
     * scanning is on.
     */
    public boolean scan(String pid, ScanListener lis) {
        listeners.put(pid, lis);

        boolean ret = false;
        ret = isBluetoothReady();
        if (ret) {
            ret = startScan();
        }

        scheduleTimeout(pid, 16 * 1000);
        return ret;
    }

    public void removeScan(String pid) {
        listeners.remove(pid);
        // The adapter scan stops only once no pid has a listener left.
        if (listeners.isEmpty()) {
            stopScan();
        }
    }

    private boolean isBluetoothReady() {
        // If the adapter is off, enable() is requested and its return value is taken as readiness.
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }


    /**
     * When a scan is already running, the adapter is not called again and true is returned. The
     * stop is still rearmed, so each new request extends the scan by another 16 seconds.
     */
    public boolean startScan() {
        boolean rtn = true;
        if (!scanning) {
            rtn = adapter.startLeScan(scanCallback);
        }
        scheduleStop(16 * 1000);
        scanning = rtn;
        return rtn;
    }

    public void stopScan() {
        scanning = false;
        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
    }

    private void scheduleTimeout(String pid, long delay) {
        // An earlier timeout for the same pid is cancelled before a new ScanResult replaces it, so
        // repeat calls restart the window instead of stacking timeouts.
        ScanResult oldSr = scanResults.get(pid);
        if (oldSr != null) {
            handler.removeMessages(3, oldSr);
        }

        ScanResult sr = new ScanResult();
        scanResults.put(pid, sr);
        sr.pid = pid;
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = sr;
        handler.sendMessageDelayed(msg, delay);
    }

    private void scheduleStop(long delay) {
        // Removing any earlier message 2 keeps a single stop pending, counted from the latest
        // call.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 16000L);
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            device.getAddress();
            if (name != null) {
                name = name.toLowerCase();
            } else {
                name = "";
            }

            int vtype = 2;

            String pid = null;
            // Only records of at least 12 bytes are parsed. The name was lowercased above, so the
            // prefix check ignores case.
            if (scanRecord != null && scanRecord.length >= 12 && name.startsWith("pklock")) {
                int len = scanRecord[0] & 0xff;
                Log.e("DeviceScan", "len:" + len);
                pid = parseMac(scanRecord);
                int lockType = 0;
                // Seeing the device cancels its pending timeout. The scanResults entry stays, so
                // later sightings cancel nothing.
                ScanResult oldSr = scanResults.get(pid);
                if (oldSr != null) {
                    handler.removeMessages(3, oldSr);
                }
                // vtype stays 2 when the first byte is 12 or 13, and becomes 1 otherwise.
                if (len != 12 && len != 13) {
                    vtype = 1;
                }

                // With a first byte of 12, lockType is byte 12. Above 12 it is little-endian over
                // bytes 12 and 13, e.g. 0x34 and 0x12 give 0x1234 = 4660.
                if (len == 12) {
                    lockType = scanRecord[12] & 0xff;
                } else if (len > 12) {
                    Log.e("DeviceScan", "b13:" + (scanRecord[13] & 0xff));
                    Log.e("DeviceScan", "b12:" + (scanRecord[12] & 0xff));
                    lockType = (scanRecord[13] & 0xff) << 8;
                    lockType += scanRecord[12] & 0xff;
                }

                // Only pids with a registered listener are reported. The random value and its hash
                // over bytes 2 to 5 are passed on through notifyScanned.
                ScanListener l = listeners.get(pid);
                if (l != null) {
                    long inrand_data = parseRandom(scanRecord);
                    long myhash = hashScan(inrand_data, scanRecord, 2, 4);

                    Log.e("DeviceScan", "lt:" + lockType);
                    Log.e("DeviceScan", "hash:" + myhash);
                    notifyScanned(pid, device, inrand_data, myhash, vtype, lockType);
                }
            }
        }
    };

    public static class ScanResult {
        public String pid;
        public BluetoothDevice device;
        public long random;
        public long hash;
        public int vtype;
        public int firmwareVer;
    }

    public interface ScanListener {
        void onScanner(String pid, BluetoothDevice device, ScanResult sr);

        void onScanTimeOut(String pid);
    }

    // 1: device found, 2: stop scanning, 3: scan for one lock timed out
    private class ScanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ScanResult sr = (ScanResult) msg.obj;
                ScanListener l = listeners.get(sr.pid);
                if (l != null) {
                    l.onScanner(sr.pid, sr.device, sr);
                }
            } else if (msg.what == 2) {
                stopScan();
            } else if (msg.what == 3) {
                ScanResult sr = (ScanResult) msg.obj;
                ScanListener l = listeners.get(sr.pid);
                // A timeout clears the pid's entry. The listener stays registered until
                // removeScan.
                handler.removeMessages(3, sr);
                scanResults.remove(sr.pid);
                if (l != null) {
                    l.onScanTimeOut(sr.pid);
                }
            }
        }
    }

    /**
     * Renders bytes 6 to 11 as twelve uppercase hex digits with no separators, e.g. 0x0a then 0xff
     * start the string with "0AFF". This string is the pid used as the map key.
     */
    String parseMac(byte[] buffer) {
        int m1 = buffer[6] & 0xff;
        int m2 = buffer[7] & 0xff;
        int m3 = buffer[8] & 0xff;
        int m4 = buffer[9] & 0xff;
        int m5 = buffer[10] & 0xff;
        int m6 = buffer[11] & 0xff;
        String mac = toHex(m1) +
                toHex(m2) +
                toHex(m3) +
                toHex(m4) +
                toHex(m5) +
                toHex(m6);
        return mac.toUpperCase();
    }

    /**
     * Pads to two digits: 5 becomes " 5" and then "05".
     */
    private String toHex(int ii) {
        return String.format("%2s", Integer.toHexString(ii)).replace(' ', '0');
    }


    /**
     * Reads bytes 2 to 5 as an unsigned little-endian 32-bit value, e.g. 01 02 03 04 gives
     * 0x04030201.
     */
    long parseRandom(byte[] buffer) {
        int b4 = buffer[5] & 0xff;
        int b3 = buffer[4] & 0xff;
        int b2 = buffer[3] & 0xff;
        int b1 = buffer[2] & 0xff;
        long r = b4;
        r = (r << 8) + b3;
        r = (r << 8) + b2;
        r = (r << 8) + b1;
        return r;
    }

    /**
     * Folds the bytes from offset+len-1 down to offset into h, multiplying by 33 and adding each
     * byte. The final & 0xFF keeps every step and the result within 0 to 255, e.g. h = 1 and byte
     * 2 give (33 + 2) & 0xFF = 35.
     */
    long hashScan(long inrand_data, byte[] in, int offset, int len) {
        long i, d, h = inrand_data, mask = 0xFFFFFFFFL;

        for (i = offset + len - 1; i >= offset; i--) {
            d = in[(int) i] & 0xff;

            h = ((33 * h & mask) + d) & 0xFF;
        }
        Log.e("DeviceScan", "hash1:" + h);

        return h;
    }

    /**
     * Packs the match into a fresh ScanResult, with lockStyle stored as firmwareVer. It is posted
     * as message 1 so the listener is called from ScanHandler.
     */
    private void notifyScanned(String pid, BluetoothDevice device, long random, long hash,
                               int version, int lockStyle) {
        ScanResult sr = new ScanResult();
        sr.pid = pid;
        sr.device = device;
        sr.random = random;
        sr.hash = hash;
        sr.vtype = version;
        sr.firmwareVer = lockStyle;

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = sr;
        handler.sendMessage(msg);
    }

}
