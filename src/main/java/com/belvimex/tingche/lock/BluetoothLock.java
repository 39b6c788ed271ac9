/*
 * Drives a Bluetooth LE lock: it scans for the key's advertised id, connects over GATT, runs a
 * staged authentication, then issues lift commands and reads voltage and lifting state. openLock
 * starts a scan. The scan listener and GATT callbacks then advance openState.state through 1, 2,
 * 3, 4, 7 and 8, and most callbacks act only at their expected stage. Every outcome is wrapped in
 * a small result object and posted with sendMessage, and processMessage routes it by message code
 * to the listener methods. Timeouts are delayed messages 3, 6 and 8 that a later result cancels. A
 * failed open with any code other than 2 or 3 tears down the GATT connection.
 */
package com.belvimex.tingche.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.util.List;
import java.util.UUID;

public class BluetoothLock extends LockBase {

    /**
     * Current GATT client; created by connectGatt, then closed and nulled by close, dispose and
     * resetLock.
     */
    private BluetoothGatt gatt;

    /**
     * Fetched lazily in openLock and nulled by close, dispose and resetLock, so the next open
     * fetches it again from BluetoothManager.
     */
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    /**
     * Values captured from the matching scan result: code is written by sendKey and random seeds
     * the hash in sendAuth.
     */
    private DeviceSession session;

    private BluetoothGattService service;
    /**
     * Characteristics of the lock service keyed by uuidToShortId, filled by cacheCharacteristics
     * after service discovery; the lift, voltage, lifting-state and handshake paths look them up
     * here.
     */
    private SparseArray<BluetoothGattCharacteristic> characteristics = new SparseArray<>();

    /**
     * Acts only while openState.state is 1 (scanning) and only on results whose id equals the
     * key's simple id; results for other ids are ignored.
     */
    private BleScanner.ScanListener scanListener = new BleScanner.ScanListener() {
        @Override
        public void onScanner(String pid, BluetoothDevice device, BleScanner.ScanResult scanResult) {
            String sid = key.getSimpleId();
            if (openState != null && openState.state == 1 && sid != null && sid.equals(pid)) {
                // Unregisters the scan once the lock is found; the move to stage 2 below also
                // makes any further result for this id fail the check above.
                BleScanner.getInstance(adapter).removeScan(key.getSimpleId());
                BluetoothLock.this.device = device;
                DeviceSession session = new DeviceSession();
                session.pid = pid;
                session.device = device;
                session.random = scanResult.random;
                session.code = scanResult.hash;
                // The firmware version from the advertisement later decides whether
                // queryLiftingState may read the lifting state (version 1 is refused).
                BluetoothLock.this.voltType = scanResult.vtype;
                BluetoothLock.this.firmwareVer = scanResult.firmwareVer;
                BluetoothLock.this.session = session;
                openState.state = 2;
                // Reports stage 2 to the open listener before the GATT connect starts.
                postOpenResult(true, 2);
                connectGatt();
            }
        }

        @Override
        public void onScanTimeOut(String pid) {
            if (key != null) {
                String sid = key.getSimpleId();
                if (openState != null && openState.state == 1 && sid != null && sid.equals(pid)) {
                    BleScanner.getInstance(adapter).removeScan(key.getSimpleId());
                    postOpenResult(false, 9, null);
                }
            }
        }
    };

    /**
     * Callbacks drive the open handshake (connect, discover services, write key, write auth,
     * enable notifications) and also carry read and write results for lift and voltage requests.
     */
    private final BluetoothGattCallback gattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                    int newState) {
                    // Discovery starts only while the open is at stage 2, so a connect event
                    // outside an open attempt does nothing here.
                    if (newState == BluetoothProfile.STATE_CONNECTED && openState != null && openState.state == 2) {
                        Log.i("lock43", "Connected to GATT server.");
                        // Attempts to discover services after successful connection.
                        Log.i("lock43", "Attempting to start service discovery:");
                        BluetoothLock.this.gatt.discoverServices();

                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        postOpenResult(false, 12);
                    }
                }

                @Override
                // New services discovered
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // Caching runs on every successful discovery, but the handshake only moves
                        // from stage 2 to 3, where sendKey writes the first authentication value.
                        cacheCharacteristics(getSupportedGattServices());
                        if (openState != null && openState.state == 2) {
                            openState.state = 3;
                            sendKey();
                        }

                    } else {
                        if (openState != null && openState.state == 2) {
                            // The internal code carries the GATT status, e.g. status 5 gives
                            // "1001__04_5".
                            postOpenResult(false, 8, "1001__04_" + status);
                            Log.w("lock43", "onServicesDiscovered received: " + status);
                        }
                    }

                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic,
                                                 int status) {

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Log.e("lock43", "read:" + characteristic.getUuid().toString());
                    }
                    // Dispatches by characteristic id to the voltage or lifting-state result,
                    // whether or not the read succeeded.
                    handleCharacteristicRead(gatt, characteristic, status);
                    // Statuses 133 and 129 also post open error 12, which tears the connection
                    // down in onHandlerMessage.
                    if (status == 133 || status == 129) {
                        Log.e("lock43", "read force disconnect:" + characteristic.getUuid().toString());
                        postOpenResult(false, 12);
                    }

                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    BluetoothGattCharacteristic characteristic) {
                    Log.e("lock43", "changed:" + characteristic.getUuid().toString());
                    // Only the result-code characteristic is handled; notifications on other
                    // characteristics are logged and dropped.
                    handleNotify(gatt, characteristic);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt,
                                                  BluetoothGattCharacteristic characteristic,
                                                  int status) {
                    handleWriteResult(gatt, characteristic, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    Log.e("lock43", "des write:" + descriptor.getUuid().toString() + " statu:" + status);
                    handleDescriptorWrite(gatt, descriptor, status);
                }
            };


    /**
     * 0 is idle, 2 is opening, 3 is opened; isOpened and the lift and read requests require 3.
     */
    private int connectState = 0;
    BluetoothLock(Context context, String openKey) {
        super(context, openKey);
        // Stays -1 until a scan result supplies the real version, so queryLiftingState is not
        // refused before any scan.
        this.firmwareVer = -1;
    }

    @Override
    public int getConnectState() {
        return connectState;
    }

    @Override
    protected void liftUp() {
        // Requires a completed open; otherwise the op fails with error 2 and no internal code.
        if (connectState == 3) {
            // Value 4 is reported to the op listener as the in-progress state once the write is
            // queued; later notifications overwrite it with 1, 2 or 3.
            currentOp.value = 0b100;
            // lift-up characteristic
            BluetoothGattCharacteristic gattCharacteristic = characteristics.get(35067);
            BluetoothGatt gatt = this.gatt;

            if (gattCharacteristic != null && gatt != null) {
                // One command byte, written with the no-response type set in cacheCharacteristics.
                byte cmd = (byte) 238;
                Log.e("lock43", "b:" + cmd);
                byte[] gatts = {cmd};
                gattCharacteristic.setValue(gatts);
                // False means the write was not queued; the real outcome arrives later in
                // onCharacteristicWrite and handleWriteResult.
                boolean ok = gatt.writeCharacteristic(gattCharacteristic);
                if (!ok) {
                    postOpResult(false, 3, "1007_01");
                } else {
                    // Starts the op timeout (message 3); handleNotify restarts or cancels it as
                    // the lock reports progress.
                    postOpenTimeout(20000L);//20秒超时
                    postOpResult(true, currentOp.value, null);
                }

            } else {
                postOpResult(false, 2, "1005_01");
            }
        } else {
            postOpResult(false, 2, null);
        }
    }

    @Override
    protected void liftDown() {
        if (connectState == 3) {
            currentOp.value = 0b100;
            // lift-down characteristic
            BluetoothGattCharacteristic gattCharacteristic = characteristics.get(35068);
            BluetoothGatt gatt = this.gatt;
            if (gattCharacteristic != null && gatt != null) {
                byte cmd = (byte) 238;
                Log.e("lock43", "b:" + cmd);
                byte[] gatts = {cmd};
                gattCharacteristic.setValue(gatts);
                boolean ok = gatt.writeCharacteristic(gattCharacteristic);
                if (!ok) {
                    postOpResult(false, 3, "1007_02");
                } else {
                    postOpenTimeout(20000L);//20秒超时
                    postOpResult(true, currentOp.value, null);
                }

            } else {
                postOpResult(false, 2, "1005_02");
            }
        } else {
            postOpResult(false, 2, null);
        }
    }

    @Override
    protected void readVoltage() {
        // Starts an asynchronous read; the value comes back through onCharacteristicRead and
        // handleCharacteristicRead, which cancels the voltage timeout (message 6).
        if (connectState == 3) {
            // power voltage characteristic
            BluetoothGattCharacteristic gattCharacteristic = characteristics.get(35070);
            BluetoothGatt gatt = this.gatt;
            if (gattCharacteristic != null && gatt != null) {
                boolean resutl = gatt.readCharacteristic(gattCharacteristic);
                if (!resutl) {
                    postVoltResult(false, 0, 3, "1008_02");
                } else {
                    postVoltTimeout(20000L);//20秒超时
                }

            } else {
                postVoltResult(false, 0, 2, "1008_01");
            }
        } else {
            postVoltResult(false, 0, 2, null);
        }
    }

    @Override
    protected void openLock(OnLockOpenListener openListener) {
        // Re-fetched here because every teardown nulls the adapter.
        if (adapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = bluetoothManager.getAdapter();
        }
        // The parameter is only checked here; open results go to openState.openListener.
        if (openListener == null) {
            Log.w("lock43", "OnLockOpenListener is null");
        }
        // Bluetooth must be available on this device.
        if (adapter == null) {
            postOpenResult(false, 5);
            return;
        }

        // Error 6 when the key has no id, since the scan matches results by the key's simple id.
        if (key == null || key.id == null || key.id.length() < 1) {
            postOpenResult(false, 6);
            return;
        }
        // Already opened gives error 3 and an open in progress gives error 2; onHandlerMessage
        // does not reset the connection for these two codes.
        int connectState = getConnectState();
        if (connectState == 3) {
            postOpenResult(false, 3);
            return;
        }
        if (connectState != 0) {
            postOpenResult(false, 2);
            return;
        }
        if (!checkReady()) {
            Log.e("lock43", "ble disable");
            postOpenResult(false, 4);
            return;
        }
        // Stage 1 means scanning; the scan listener only acts at this stage.
        openState.state = 1;
        this.connectState = 2;

        postOpenResult(true, 1);

        postLockState(this.connectState);

        boolean scanFlag = BleScanner.getInstance(adapter).scan(key.getSimpleId(), scanListener);
        // A scan that cannot start fails the open with error 4, which also resets the lock.
        if (!scanFlag) {
            Log.e("lock43", "start scan fail");
            postOpenResult(false, 4);
        }
    }

    @Override
    public boolean isOpened() {
        return this.connectState == 3;
    }

    @Override
    protected boolean checkReady() {
        // Not ready when the adapter is missing or Bluetooth is turned off.
        if (adapter == null) {
            return false;
        } else {
            return adapter.isEnabled();
        }
    }

    /**
     * Called from the scan listener after the device is stored; the connection outcome arrives in
     * onConnectionStateChange.
     */
    private void connectGatt() {
        if (adapter == null) {
            Log.w("lock43", "BluetoothAdapter not initialized or unspecified address.");
            postOpenResult(false, 5);
            return;
        }

        // Previously connected device.  Try to reconnect.
        if (gatt != null) {
            Log.d("lock43", "Trying to use an existing mBluetoothGatt for connection.");
            // If connect() returns false, execution falls through and a new GATT client is opened
            // on the stored device.
            if (this.gatt.connect()) {
                return;
            }
        }

        if (device == null) {
            postOpenResult(false, 4, "1001__02");
            Log.e("lock43", "Device not found.  Unable to open.");
        } else {
            // We want to directly connect to the device, so we are setting the autoConnect
            // parameter to false.
            gatt = device.connectGatt(context, false, gattCallback);
            // A null client fails the open with error 8.
            if (gatt == null) {
                postOpenResult(false, 8, "1001__03");
            }
            return;
        }
    }

    /**
     * Returns null before a GATT client exists; cacheCharacteristics treats null as nothing to
     * cache.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (gatt == null) return null;

        return gatt.getServices();
    }

    /**
     * Caches only characteristics of the service whose short id is 35066; ids that parse to 0 are
     * skipped.
     */
    private void cacheCharacteristics(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;

        for (BluetoothGattService gattService : gattServices) {
            // lock device service
            if (uuidToShortId(gattService.getUuid()) == 35066) {
                service = gattService;
                List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    int cid = uuidToShortId(characteristic.getUuid());
                    if (cid > 0) {
                        this.characteristics.put(cid, characteristic);
                        // lift up, lift down and both authentication characteristics
                        if (cid == 35067 ||
                                cid == 35068 ||
                                cid == 34986 ||
                                cid == 34987) {

                            // Set once here, so the later writes in liftUp, liftDown, sendKey and
                            // sendAuth use this write type without setting it again.
                            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a completed read into a voltage or lifting-state result, cancelling that request's
     * timeout on both success and failure.
     */
    private void handleCharacteristicRead(final BluetoothGatt gatt,
                                          final BluetoothGattCharacteristic characteristic,
                                          int status) {
        int cid = uuidToShortId(characteristic.getUuid());

        if (35070 == cid) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                int properties = characteristic.getProperties();
                Log.d("lock43", "UINT16.");
                int curVolt = 0;
                byte[] values = characteristic.getValue();
                if (values != null && values.length > 0) {
                    for (int i = 0; i < values.length; i++) {
                        Log.d("lock43", "volt[" + i + "]:" + (values[i] & 0xff));
                    }
                }
                if (values != null && values.length > 0) {
                    // Two or more bytes are read as a big-endian 16-bit value from the first two
                    // bytes, e.g. {0x0C, 0x80} gives 3200; one byte is taken unsigned; a null or
                    // empty value leaves 0. Bytes after the second are ignored.
                    if (values.length >= 2) {
                        curVolt = (values[0] << 8) & 0xff00 | values[1] & 0xff;
                    } else {
                        curVolt = values[0] & 0xff;
                    }
                }

                Log.e("lock43", "volt:" + curVolt);
                cancelVoltTimeout();
                postVoltResult(true, curVolt, 0, null);

            } else {
                Log.e("lock43", "read  fail:" + status);
                cancelVoltTimeout();
                postVoltResult(false, 0, 3, "1008_03");
            }

        } else if (35071 == cid) {
            // lifting state characteristic
            if (status == BluetoothGatt.GATT_SUCCESS) {
                int properties = characteristic.getProperties();
                int cmode;
                Log.d("lock43", "UINT8.");
                cmode = BluetoothGattCharacteristic.FORMAT_UINT8;
                // The lifting state is the unsigned first byte of the value.
                int liftState = characteristic.getIntValue(cmode, 0);
                Log.d("lock43", "lift:" + liftState);
                byte[] values = characteristic.getValue();
                if (values != null && values.length > 0) {
                    for (int i = 0; i < values.length; i++) {
                        Log.d("lock43", "lift[" + i + "]:" + (values[i] & 0xff));
                    }
                }
                cancelLiftTimeout();
                postLiftingResult(true, liftState, 0, null);
            } else {
                Log.e("lock43", "read  fail:" + status);
                cancelLiftTimeout();
                postLiftingResult(false, 0, 3, "1009_03");
            }
        }
    }

    private void handleNotify(final BluetoothGatt gatt,
                              final BluetoothGattCharacteristic characteristic) {
        int cid = uuidToShortId(characteristic.getUuid());
        // result code characteristic
        if (35069 == cid) {
            int properties = characteristic.getProperties();
            int cmode;
            // The value width follows the broadcast property bit: when it is set, a 16-bit value
            // is read at offset 0; when it is clear, one unsigned byte.
            if ((properties & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) {
                Log.d("lock43", "UINT16.");
                cmode = BluetoothGattCharacteristic.FORMAT_UINT16;
            } else {
                Log.d("lock43", "UINT8.");
                cmode = BluetoothGattCharacteristic.FORMAT_UINT8;
            }
            int value = characteristic.getIntValue(cmode, 0);
            Log.d("lock43", "notify:" + value);

            OpHolder op = this.currentOp;
            int currentOp = -1;
            if (this.currentOp != null) {
                currentOp = this.currentOp.state;
            }
            if (op != null) {
                if (value == 1) {
                    op.value = 0b1;
                    postOpenTimeout(20000L);//20秒超时
                    postOpResult(true, op.value, null);

                } else if (value == 2) {
                    op.value = 0b10;
                    cancelOpenTimeout();
                    postOpResult(true, op.value, null);
                } else if (value == 3) {
                    op.value = 0b11;
                    postOpenTimeout(20000L);//20秒超时
                    postOpResult(true, op.value, null);
                }
            }
        }
    }

    private void handleWriteResult(final BluetoothGatt gatt,
                                   final BluetoothGattCharacteristic characteristic,
                                   int status) {
        int cid = uuidToShortId(characteristic.getUuid());
        // authentication key characteristic
        if (34986 == cid &&
                (openState != null && openState.state == 3)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Key accepted: the open moves to stage 4 and the auth packet is sent next.
                openState.state = 4;
                sendAuth();

            } else {
                postOpenResult(false, 10, "1002_" + status);
                Log.e("lock43", "auth fail");
            }

        } else if (34987 == cid &&
                (openState != null && openState.state == 4)) {
            // authentication code characteristic
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Stage 7 waits for the descriptor write; handleDescriptorWrite finishes the open
                // from there.
                openState.state = 7;
                BluetoothGattCharacteristic characteristic2 = characteristics.get(35069);
                // This only enables local delivery; the lock starts notifying after its
                // configuration descriptor is written below.
                boolean result = this.gatt.setCharacteristicNotification(characteristic2, true);
                boolean ok = false;
                if (result) {
                    List<BluetoothGattDescriptor> descriptors = characteristic2.getDescriptors();
                    if (descriptors != null) {
                        for (BluetoothGattDescriptor descriptor : descriptors) {
                            int descCid = uuidToShortId(descriptor.getUuid());
                            // client characteristic configuration descriptor
                            if (10498 == descCid) {
                                Log.e("lock43", "notifaication uuid:" + descriptor.getUuid());
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                                // ok keeps the result of the last matching descriptor write and
                                // stays false when no descriptor matches.
                                ok = this.gatt.writeDescriptor(descriptor);

                            }

                        }

                    }

                }
                // Fails the open when notifications could not be enabled or no descriptor write
                // was queued.
                if (!result || !ok) {
                    postOpenResult(false, 10, "1004_01");
                }
                Log.e("lock43", "setNotificion:" + result);
                Log.e("lock43", "setNotificion perss:" + characteristic2.getPermissions());

            } else {
                postOpenResult(false, 10, "1003_" + status);
                Log.e("lock43", "opauth fail");
            }
        } else if (35067 == cid) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.w("lock43", "write up suc");
            } else {
                // A failed lift write fails the op with error 3 and the GATT status in the
                // internal code; statuses 133 and 129 also drop the connection through open error
                // 12.
                postOpResult(false, 3, "1007_" + status);
                Log.e("lock43", "write up fail");
                if (status == 133 || status == 129) {
                    postOpenResult(false, 12);
                }
            }
        } else if (35068 == cid) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.w("lock43", "write down suc");
            } else {
                postOpResult(false, 3, "1007_" + status);
                Log.e("lock43", "write down fail");
                if (status == 133 || status == 129) {
                    postOpenResult(false, 12);
                }
            }
        }
    }

    private void handleDescriptorWrite(final BluetoothGatt gatt,
                                       BluetoothGattDescriptor descriptor, int status) {
        int descCid = uuidToShortId(descriptor.getUuid());
        if (10498 == descCid &&
                (openState != null && openState.state == 7)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                openState.state = 8;
                postOpenResult(true, 8);

            } else {
                postOpenResult(false, 11, "1004_" + status);
                Log.e("lock43", "des writed fail");
            }
        }
    }

    /**
     * Builds the 14-byte auth packet. Bytes 0-1 hold 1010 big-endian, bytes 2-5 the key's endTime
     * and bytes 6-9 its opKey, both as big-endian 32-bit values. Bytes 10-13 hold a hash of bytes
     * 0-9 seeded with the session random. Only the low 32 bits of endTime and opKey are sent.
     */
    private void sendAuth() {
        //auth
        BluetoothGattCharacteristic characteristic = characteristics.get(34987);
        BluetoothGatt gatt = this.gatt;
        if (characteristic != null && gatt != null) {
            long opCode = 0;
            long lockCode = 0;
            long otpCode = 0;

            opCode = key.endTime;
            otpCode = key.opKey;
            lockCode = session.random;

            long ck = opCode + otpCode;

            byte[] kv = new byte[10];
            putUint16(1010, kv, 0);
            putUint32Be(opCode, kv, 2);
            putUint32Be(otpCode, kv, 6);
            // The hash covers exactly the first 10 bytes that also start the packet below.
            long code1 = computeHash(lockCode, kv, 0, kv.length);

            byte[] values = new byte[14];
            putUint16(1010, values, 0);
            putUint32Be(opCode, values, 2);
            putUint32Be(otpCode, values, 6);
            putUint32Be(code1, values, 10);
            characteristic.setValue(values);
            if (!gatt.writeCharacteristic(characteristic)) {
                postOpenResult(false, 10);
            }
        }

    }

    /**
     * First handshake write: the scan result's hash goes out as 4 little-endian bytes, e.g.
     * 0x11223344 becomes 44 33 22 11. Its write callback at stage 3 triggers sendAuth.
     */
    private void sendKey() {
        BluetoothGattCharacteristic characteristic = characteristics.get(34986);
        BluetoothGatt gatt = this.gatt;

        if (characteristic != null && gatt != null) {

            long lockCode = 0;
            lockCode = session.code;
            byte[] values = new byte[4];
            putUint32Le(lockCode, values, 0);
            characteristic.setValue(values);
            if (!gatt.writeCharacteristic(characteristic)) {
                postOpenResult(false, 10);
            }
        } else {
            postOpenResult(false, 10, "1002_01");
        }

    }

    @Override
    public void close() {
        Log.e("lock43", "close...");
        if (key != null) {
            // Uses the adapter for scan removal before it is nulled further down.
            BleScanner.getInstance(adapter).removeScan(key.getSimpleId());
        }

        if (this.connectState != 0) {
            this.connectState = 0;
            if (listener != null) {
                listener.onBHLockState(this.connectState);
            }
        }

        OpenHolder open = this.openState;
        if (open != null && open.state != 0 && open.openListener != null) {

            open.state = 0;
            open.openListener.onBHLockOpenError(12, null);

        }

        if (gatt != null) {
            gatt.close();
            gatt = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        super.close();
    }

    @Override
    public void dispose() {
        if (key != null) {
            BleScanner.getInstance(adapter).removeScan(key.getSimpleId());
        }

        this.connectState = 0;

        if (gatt != null) {
            gatt.close();
            gatt = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        super.dispose();
    }

    private void postOpenTimeout(long delay) {
        // Message 3 also serves as the lift-op timeout; removing it first keeps a single pending
        // timeout that restarts on each call.
        removeMessage(3);
        sendMessageDelayed(3, null, delay);
    }

    private void postVoltTimeout(long delay) {
        removeMessage(6);
        sendMessageDelayed(6, null, delay);
    }

    private void postLiftTimeout(long delay) {
        removeMessage(8);
        sendMessageDelayed(8, null, delay);
    }

    private void cancelOpenTimeout() {
        removeMessage(3);
    }

    private void cancelVoltTimeout() {
        removeMessage(6);
    }

    private void cancelLiftTimeout() {
        removeMessage(8);
    }


    @Override
    protected void clearOp() {
        cancelOpenTimeout();
        super.clearOp();
    }

    private void postLockState(int state) {
        // Posted as message 4; processMessage reads connectState when it runs, not the value
        // passed here.
        sendMessage(4, state);
    }

    private void postOpenResult(boolean success, int errorOrState) {
        postOpenResult(success, errorOrState, null);
    }

    /**
     * Open results go out as message 1 and are handled by onHandlerMessage, so listener calls and
     * teardown happen in processMessage and not inside the GATT callbacks.
     */
    private void postOpenResult(boolean success, int errorOrState, String internalCode) {
        OpenResult result = new OpenResult();
        result.success = success;
        result.errorOrState = errorOrState;
        result.internalCode = internalCode;
        sendMessage(1, result);
    }

    private void postOpResult(boolean success, int errorOrState, String internalCode) {
        OpResult result = new OpResult();
        result.success = success;
        result.code = errorOrState;
        result.internalCode = internalCode;
        sendMessage(2, result);
    }

    private void postVoltResult(boolean success, int volt, int error, String internalCode) {
        VoltResult result = new VoltResult();
        result.success = success;
        result.error = error;
        result.volt = volt;
        result.internalCode = internalCode;
        sendMessage(5, result);
    }

    private void postLiftingResult(boolean success, int state, int error, String internalCode) {
        LiftingResult result = new LiftingResult();
        result.success = success;
        result.error = error;
        result.lifting = state;
        result.internalCode = internalCode;
        sendMessage(7, result);
    }

    @Override
    protected boolean processMessage(Message msg) {
        boolean flag = false;
        switch (msg.what) {
            case 1: // open result
                flag = onHandlerMessage(msg);
                break;
            case 2: // operation result
                flag = handleOpResult(msg);
                break;
            case 3: // operation timeout
                handleOpTimeout();
                flag = true;
                break;
            case 4: // lock state
                if (listener != null) {
                    listener.onBHLockState(this.connectState);
                }
                flag = true;
                break;
            case 5: // voltage result
                flag = handleVoltResult(msg);
                break;
            case 6: // voltage timeout

                handleVoltTimeout();
                flag = true;
                break;
            case 7: // lifting state result
                flag = handleLiftingResult(msg);
                break;
            case 8: // lifting state timeout

                handleLiftTimeout();
                flag = true;
                break;
        }
        return flag;
    }

    @Override
    protected void queryLiftingState() {
        // Firmware version 1 has no lifting-state read and gets error 6 without touching GATT.
        if (this.firmwareVer == 1) {
            postLiftingResult(false, 0, 6, null);
        } else {
            if (connectState == 3) {
                BluetoothGattCharacteristic gattCharacteristic = characteristics.get(35071);
                BluetoothGatt gatt = this.gatt;
                if (gattCharacteristic != null && gatt != null) {
                    boolean resutl = gatt.readCharacteristic(gattCharacteristic);
                    if (!resutl) {
                        postLiftingResult(false, 0, 3, "1009_02");
                    } else {
                        postLiftTimeout(20000L);//20秒超时
                    }

                } else {
                    postLiftingResult(false, 0, 2, "1009_01");
                }
            } else {
                postLiftingResult(false, 0, 2, null);
            }
        }
    }

    /**
     * Success with state 8 marks the lock opened; failures other than 2 (open in progress) and 3
     * (already open) reset the connection.
     */
    private boolean onHandlerMessage(Message msg) {
        OpenResult result = (OpenResult) msg.obj;
        if (result == null) {
            Log.w("lock43", "open msg is invalid");
            return false;
        }
        // The listener is read before markOpened nulls openState, so state 8 still reaches it.
        OpenHolder openHolder = this.openState;

        OnLockOpenListener openListener = null;

        if (openHolder != null) {
            openListener = openHolder.openListener;
        }
        if (result.success) {
            if (result.errorOrState == 8) {
                this.markOpened();
            }
            if (openListener != null) {
                openListener.onBHLockOpenState(result.errorOrState);
            }
        } else {
            if (openListener != null) {
                openListener.onBHLockOpenError(result.errorOrState, result.internalCode);
            }

            if (result.errorOrState != 3 &&
                    result.errorOrState != 2) {
                onDisconnect();
            }
        }
        return true;
    }

    /**
     * Ends the open: with openState null, the stage checks in the callbacks no longer match.
     */
    private void markOpened() {

        this.openState = null;
        if (this.connectState != 3) {
            this.connectState = 3;
            if (listener != null) {
                listener.onBHLockState(this.connectState);
            }
        }
    }

    /**
     * Notifies only when the state actually changes, then releases everything through resetLock.
     */
    private void onDisconnect() {
        if (this.connectState != 0) {
            Log.e("lock43", "onDisconnect set disconnect");
            this.connectState = 0;
            if (listener != null) {
                listener.onBHLockState(this.connectState);
            }
        }
        resetLock();
    }

    /**
     * clearOp also cancels the op timeout; nulling the adapter makes the next openLock fetch it
     * again.
     */
    private void resetLock() {
        this.openState = null;
        clearOp();
        this.connectState = 0;
        if (gatt != null) {
            Log.e("lock43", "reset lock close gatt");
            gatt.close();
            gatt = null;
        }

        if (adapter != null) {
            adapter = null;
        }
    }

    /**
     * Success passes the code to the op listener and clears the op only for code 2; any failure
     * clears the op first and then reports.
     */
    private boolean handleOpResult(Message msg) {
        OpResult result = (OpResult) msg.obj;
        if (result == null || currentOp == null) {
            Log.w("lock43", "open msg is invalid");
            return false;
        }
        OpHolder op = currentOp;

        OnLockOpListener listener = null;
        if (this.currentOp != null) {
            listener = op.opListener;
        }
        if (result.success) {
            if (listener != null) {
                listener.onBHLockOpState(result.code);
            }
            if (2 == result.code) {
                clearOp();
            }
        } else {
            clearOp();
            if (listener != null) {
                listener.onBHLockOpFail(result.code, result.internalCode);
            }
        }
        return true;
    }

    /**
     * Fires when no progress arrives before the op timeout; the listener is captured before
     * clearOp and is told error 4.
     */
    private void handleOpTimeout() {
        OpHolder op = currentOp;

        OnLockOpListener listener = null;
        if (this.currentOp != null) {
            listener = op.opListener;
        }
        clearOp();

        if (listener != null) {
            listener.onBHLockOpFail(4, null);
        }
    }

    private boolean handleVoltResult(Message msg) {
        VoltResult result = (VoltResult) msg.obj;
        // Cancels the voltage timeout again, so a result posted from any path stops it.
        cancelVoltTimeout();
        if (result == null) {
            Log.w("lock43", "volt msg is invalid");
            return false;
        }
        OnLockListener lockListener = this.listener;

        if (result.success) {
            if (lockListener != null) {
                lockListener.onBHLockVolt(result.volt);
            }
        } else {
            if (lockListener != null) {
                lockListener.onBHLockVoltError(result.error, result.internalCode);
            }
        }
        return true;
    }

    private void handleVoltTimeout() {
        OnLockListener lockListener = this.listener;
        if (lockListener != null) {
            lockListener.onBHLockVoltError(4, null);
        }
    }

    private void handleLiftTimeout() {
        OnLockListener lockListener = this.listener;
        if (lockListener != null) {
            lockListener.onBHLockLiftingStateError(4, null);
        }
    }

    private boolean handleLiftingResult(Message msg) {
        LiftingResult result = (LiftingResult) msg.obj;
        if (result == null) {
            Log.w("lock43", "lifting msg is invalid");
            return false;
        }
        OnLockListener lockListener = this.listener;

        if (result.success) {
            if (lockListener != null) {
                lockListener.onBHLiftingState(result.lifting);
            }
        } else {
            Log.e("lock43", "lifting msg is fail");
            if (lockListener != null) {
                lockListener.onBHLockLiftingStateError(result.error, result.internalCode);
            }
        }
        return true;
    }

    /**
     * Payloads carried in Message.obj from the post methods to processMessage.
     */
    static class OpenResult {
        public boolean success;
        public int errorOrState;
        public String internalCode;
    }

    static class OpResult {
        public boolean success;
        public int code;
        public String internalCode;
    }

    static class VoltResult {
        public boolean success;
        public int volt;
        public int error;
        public String internalCode;
    }

    static class LiftingResult {
        public boolean success;
        public int lifting;
        public int error;
        public String internalCode;
    }

    /**
     * Per-connection values from the matching scan result, replaced on each match.
     */
    private static class DeviceSession {
        String pid;
        BluetoothDevice device;
        long random;
        long code;
    }

    /**
     * Reduces a UUID to the last four hex digits of its first group, e.g.
     * 0000abcd-0000-1000-8000-00805f9b34fb gives 0xabcd = 43981; a parse failure yields 0.
     */
    int uuidToShortId(UUID uuid) {
        String uid = uuid.toString();
        String[] vals = uid.split("-");
        String tmp = null;
        if (vals != null && vals.length > 0) {
            tmp = vals[0].toLowerCase();
            if (tmp.length() >= 4) {
                tmp = tmp.substring(tmp.length() - 4);
            }
        }
        int val = 0;
        if (tmp != null) {
            try {
                val = Integer.parseInt(tmp, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return val;
    }

    /**
     * Big-endian: the high byte goes at off, e.g. 0x1234 writes 0x12 then 0x34; bits above 16 are
     * dropped.
     */
    void putUint16(int v, byte[] bs, int off) {
        bs[off + 1] = (byte) (v & 0xff);
        bs[0 + off] = (byte) (v >>> 8 & 0xff);
    }

    /**
     * Writes the low 32 bits most significant first, e.g. 0x01020304 gives 01 02 03 04 starting at
     * indix.
     */
    void putUint32Be(long v, byte[] bs, int indix) {
        bs[indix + 3] = (byte) (v & 0xff);
        v = v >>> 8;
        bs[indix + 2] = (byte) (v & 0xff);
        v = v >>> 8;
        bs[indix + 1] = (byte) (v & 0xff);
        v = v >>> 8;
        bs[indix + 0] = (byte) (v & 0xff);
    }

    /**
     * Each byte sets v = ((v*33 mod 2^32) + byte) & 0xFF, so the result is in 0..255; seed 1 over
     * {2, 3} gives 35, then 134.
     */
    long computeHash(long seed, byte[] data, int off, int len) {
        long v0 = seed;

        for (int i = off; i < off + len; i++) {
            v0 = ((v0 * 33 & 0xFFFFFFFFL) + (data[i] & 0xFF)) & 0xFFL;
        }
        Log.e("DeviceScan", "hash1:" + v0);
        return v0;
    }

    /**
     * Little-endian counterpart of putUint32Be, used for the key value in sendKey.
     */
    void putUint32Le(long v, byte[] bs, int indix) {
        bs[indix + 0] = (byte) (v & 0xff);
        v = v >>> 8;
        bs[indix + 1] = (byte) (v & 0xff);
        v = v >>> 8;
        bs[indix + 2] = (byte) (v & 0xff);
        v = v >>> 8;
        bs[indix + 3] = (byte) (v & 0xff);
    }
}
