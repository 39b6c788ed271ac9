/*
 * Drives one Bluetooth LE lock through scanning, a GATT connection, a two-step authentication and
 * notification setup, and then carries out up/down operations and voltage reads on it. Work starts
 * in doConnect, doUp, doDown and doVolt. Results from the scanner listener and the GATT callback
 * are wrapped in ConnectMsg, OpMsg or VoltMsg, posted with postEvent, and later passed to the
 * listeners by onEvent. The handshake is a chain keyed on mConnect.state (1 scanning, 2
 * connecting, 3 auth written, 4 op-auth written, 7 descriptor written, 8 done), and each callback
 * acts only when the state matches. connectState is the outward view of the link (0 idle, 2
 * connecting, 3 connected) and gates every operation.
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

public class Lock43 extends LockProxy {
    private static final String TAG = "lock43";

    /**
     * Message.what values shared by postEvent, postEventDelay, removeEvent and onEvent; they must
     * stay distinct, or one kind of event would be dispatched or cancelled as another.
     */
    private static final int MSG_CONNECT = 1;
    private static final int MSG_OP = 2;
    private static final int MSG_OP_TIMEOUT = 3;
    private static final int MSG_LOCK_STATE = 4;
    private static final int MSG_VOLT = 5;
    private static final int MSG_VOLT_TIMEOUT = 6;
    /**
     * Result of one connection step. isSuc chooses between onBHLockOpenState and
     * onBHLockOpenError, and errorOrstate holds either the state or the error code.
     */
    static class ConnectMsg{
        public boolean isSuc;
        public int errorOrstate;
        public String internaErrorCode;
    }

    /**
     * Result of one up/down step. onOpEvent sends errorOrstate to the current op listener as a
     * state when isSuc is true, and otherwise as a failure code together with internaErrorCode.
     */
    static class OpMsg{
        public boolean isSuc;
        public int errorOrstate;
        public String internaErrorCode;
        public LockOp op;
    }

    /**
     * Voltage read result: volt matters only when isSuc is true, while error and internalErrorCode
     * matter only when it is false.
     */
    static class VoltMsg{
        public boolean isSuc;
        public int volt;
        public int error;
        public String internalErrorCode;
    }
    /**
     * Short ids compared against u2Int of service, characteristic and descriptor UUIDs.
     * DES_NOTICE_CFG is the standard Client Characteristic Configuration descriptor used to switch
     * on notifications.
     */
    private static final int GATT_SERVER = 0x88fa;
    private static final int CRT_AUTH = 0x88aa;
    private static final int CRT_OPAUTH = 0x88ab;
    private static final int CRT_UP =0x88fb;
    private static final int CRT_DWN=0x88fc;
    private static final int CRT_OP_NOTICE =0x88fd;
    private static final int CRT_VOLT = 0x88fe;
    private static final int DES_NOTICE_CFG = 0x2902;

    /**
     * Milliseconds for postEventDelay. The op timeout is re-armed on every notified step, so it
     * bounds the wait between steps rather than a whole operation.
     */
    private static final long OP_TIMEOUT = 20000;
    private static final long VOLT_TIMEOUT = 20000;

    /**
     * Characteristics of the lock service, keyed by short id and filled in
     * filterGattCharacteristic. Nothing here removes entries, so a later discovery overwrites them
     * by key.
     */
    private SparseArray<BluetoothGattCharacteristic> mArray = new SparseArray<>();
    private BluetoothAdapter mBluetooth;
    private BluetoothDevice mDevice;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattService mGattService;

    /**
     * Advertisement data of the matched lock, set by the scanner listener before connect() runs.
     * auth and opAuth dereference it, so they rely on that order.
     */
    private PrivateKey mPrivateKey;

    /**
     * random seeds the time33Bit hash in opAuth, and hash is sent unchanged in auth; both come
     * from the scan callback.
     */
    private static class PrivateKey{
        String pid;
        BluetoothDevice device;
        long random;
        long hash;
    }
    /**
     * 0 idle, 2 connecting, 3 connected and authenticated. isOpened, doUp, doDown and doVolt act
     * only on 3.
     */
    private int connectState = 0;


    Lock43(Context context, String id){
        super(context, id);
    }

    @Override
    public int getConnectState() {
        return connectState;
    }

    /**
     * Sets opState to 1 and writes one byte to CRT_UP. mOp is dereferenced without a check, so the
     * caller must have set it. A queued write arms the op timeout and reports state 1, and
     * progress then arrives as notifications in onCRTChange. Code 3 means the write could not be
     * queued; code 2 means not connected or a missing characteristic or GATT, and the internal
     * code tells those cases apart.
     */
    @Override
    protected void doUp() {
        if(connectState == 3){
            mOp.opState = 1;
            BluetoothGattCharacteristic crt = mArray.get(CRT_UP);
            BluetoothGatt gatt = mBluetoothGatt;
            if(crt != null && gatt != null ) {
                byte[] b = {((byte)0xee)};
                Log.e(TAG, "b:" + b[0]);
                crt.setValue(b);
                boolean r = gatt.writeCharacteristic(crt);
                // false means the request was not queued, so no write callback follows and the op
                // fails at once.
                if(!r){
                    postOpMsg(false, 3, "1007_01");
                }else{
                    setOpTimeout(OP_TIMEOUT);
                    postOpMsg(true, mOp.opState, null);
                }
            }else{
                postOpMsg(false, 2, "1005_01");
            }
        }else{
            postOpMsg(false, 2, null);
        }
    }

    /**
     * Same flow as doUp, but on CRT_DWN; only the characteristic and the internal codes differ.
     */
    @Override
    protected void doDown() {
        if(connectState == 3){
            mOp.opState = 1;
            BluetoothGattCharacteristic crt = mArray.get(CRT_DWN);
            BluetoothGatt gatt = mBluetoothGatt;
            if(crt != null && gatt != null ) {
                byte[] b = {((byte)0xee)};
                Log.e(TAG, "b:" + b[0]);
                crt.setValue(b);
                boolean r = gatt.writeCharacteristic(crt);
                if(!r){
                    postOpMsg(false, 3, "1007_02");
                }else{
                    setOpTimeout(OP_TIMEOUT);
                    postOpMsg(true, mOp.opState, null);
                }
            }else{
                postOpMsg(false, 2, "1005_02");
            }
        }else{
            postOpMsg(false, 2, null);
        }
    }

    /**
     * Starts an asynchronous read of CRT_VOLT. The value comes back in onCRTRead, which clears the
     * timeout armed here. Errors use the doUp codes: 3 when the read is not queued, 2 when the
     * lock is not ready.
     */
    @Override
    protected void doVolt() {
        if(connectState == 3){
            BluetoothGattCharacteristic crt = mArray.get(CRT_VOLT);
            BluetoothGatt gatt = mBluetoothGatt;
            if(crt != null && gatt != null ) {
                boolean r = gatt.readCharacteristic(crt);
                if(!r){
                    posetVoltMsg(false, 0, 3, "1008_02");
                }else{
                    setVoltTimeout(VOLT_TIMEOUT);
                }
            }else{
                posetVoltMsg(false, 0, 2, "1008_01");
            }
        }else{
            posetVoltMsg(false, 0, 2, null);
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: 5 no adapter, 6 key
     * without id, 3 already connected, 2 connecting, 4 Bluetooth off. Otherwise it marks both
     * states as connecting, reports state 1 and the lock state, and starts a scan for the key's
     * simple id. The rest of the handshake is driven by mLockScannerListener and mGattCallback.
     */
    @Override
    protected void doConnect(OnLockOpenListener lis) {
        // The adapter is fetched once and reused; if it is still null, the check below reports
        // code 5.
        if(mBluetooth == null){
            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetooth = bluetoothManager.getAdapter();
        }
        if(lis == null){
            Log.w(TAG, "OnLockOpenListener is null");
        }
        if(mBluetooth == null){
            postConnectMsg(false, 5);
        }else if(mKey == null || mKey.id == null || mKey.id.length() < 1){
            postConnectMsg(false, 6);
        }else{
            int st = getConnectState();
            if(st == 3) {
                postConnectMsg(false, 3);
            }else if(st != 0){
                postConnectMsg(false, 2);
            } else if (!isEnableBle()) {
                Log.e(TAG, "ble disable");
                postConnectMsg(false, 4);
            } else {
                // States are set before scanning so that the scanner callback, which needs
                // mConnect.state 1, accepts a match, and so that a second doConnect sees state 2
                // and is refused.
                mConnect.state = 1;
                connectState = 2;
                postConnectMsg(true, 1);
                postLockState(connectState);

                boolean b = LockScanner43.getInstance(mBluetooth).scan(mKey.getSimpleId(), mLockScannerListener);
                // A scan that cannot start posts error 4, which onConnectEvent turns into
                // onDisconnect and a reset.
                if (!b) {
                    Log.e(TAG, "start scan fail");
                    postConnectMsg(false, 4);
                }
            }
        }
    }

    @Override
    public boolean isOpened() {
        return connectState == 3;
    }

    @Override
    protected boolean isEnableBle(){
        return mBluetooth != null?mBluetooth.isEnabled():false;
    }

    /**
     * Each callback first matches the pid against this key's simple id and requires mConnect.state
     * 1. After a match the scan is removed so no further results arrive for this key.
     */
    private LockScanner43.ScannerListener mLockScannerListener = new LockScanner43.ScannerListener() {
        @Override
        public void onScanner(String pid, BluetoothDevice device, long random, long hash) {
            String sid = mKey.getSimpleId();
            if(mConnect != null && mConnect.state == 1 && sid != null && sid.equals(pid)) {
                LockScanner43.getInstance(mBluetooth).removeScan(mKey.getSimpleId());

                mDevice = device;

                PrivateKey pk = new PrivateKey();
                pk.pid = pid;
                pk.device = device;
                pk.random = random;
                pk.hash = hash;
                mPrivateKey = pk;

                // State 2 lets onConnectionStateChange start service discovery.
                mConnect.state = 2;
                postConnectMsg(true, 2);
                connect();
            }
        }

        @Override
        public void onScanTimeOut(String pid) {
            // A timeout while still scanning reports code 9 and, through onConnectEvent, resets
            // the lock.
            if(mKey != null) {
                String sid = mKey.getSimpleId();
                if (mConnect != null && mConnect.state == 1 && sid != null && sid.equals(pid)) {
                    LockScanner43.getInstance(mBluetooth).removeScan(mKey.getSimpleId());
                    postConnectMsg(false, 9, null);
                }
            }
        }
    };

    /**
     * Reuses an existing GATT object when its connect() call returns true. Otherwise it opens a
     * new one with autoConnect false, which is a direct connection attempt. Outcomes arrive in
     * mGattCallback.
     */
    private void connect() {
        if (mBluetooth == null) {
            Log.w(TAG,"BluetoothAdapter not initialized or unspecified address.");
            postConnectMsg(false, 5);
        }else{
            if (mBluetoothGatt != null) {
                Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
                if (mBluetoothGatt.connect()) {
                    return;
                }
            }

            final BluetoothDevice device = mDevice;
            if (device == null) {
                postConnectMsg(false, 4, "1001__02");
                Log.e(TAG, "Device not found.  Unable to open.");
            }else {
                mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
                // A null handle reports code 8, which ends the attempt through onDisconnect.
                if(mBluetoothGatt == null){
                    postConnectMsg(false, 8, "1001__03");
                }
            }
        }

    }

    /**
     * Returns null before any GATT object exists or after resetLock, close or dispose has closed
     * it.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        return (mBluetoothGatt == null)?null:mBluetoothGatt.getServices();
    }

    /**
     * Only the service whose short id equals GATT_SERVER is used. u2Int returns 0 for text it
     * cannot parse, and gcId > 0 skips those. Up and down writes use no-response mode, while both
     * auth writes keep the acknowledged mode so onCRTWrited receives a status to drive the
     * handshake.
     */
    private void filterGattCharacteristic(List<BluetoothGattService> gattServices){
        if (gattServices != null) {
            for (BluetoothGattService gattService : gattServices) {
                if (u2Int(gattService.getUuid()) == GATT_SERVER) {
                    mGattService = gattService;
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gc : gattCharacteristics) {
                        int gcId = u2Int(gc.getUuid());
                        if (gcId > 0) {
                            mArray.put(gcId, gc);

                            if(gcId == CRT_UP || gcId == CRT_DWN){
                                gc.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }else if(gcId == CRT_AUTH || gcId == CRT_OPAUTH){
                                gc.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                            }
                        }
                    }
                }
            }
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Discovery starts only in state 2, so a link event after onConnected has cleared
            // mConnect starts nothing. Any disconnect posts error 12, which onConnectEvent turns
            // into onDisconnect and a GATT close.
            if (newState == BluetoothProfile.STATE_CONNECTED && mConnect != null && mConnect.state == 2) {
                Log.i(TAG, "Connected to GATT server.");
                // Attempts to discover services after successful connection.
                Log.i(TAG, "Attempting to start service discovery:");
                mBluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                postConnectMsg(false, 12);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Characteristics are cached on every successful discovery, but auth starts only while
            // the chain waits in state 2. The state becomes 3 first so that the auth write
            // callback is accepted.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                filterGattCharacteristic(getSupportedGattServices());
                if(mConnect != null && mConnect.state == 2){
                    mConnect.state = 3;
                    auth();
                }
            } else {
                if(mConnect != null && mConnect.state == 2) {
                    postConnectMsg(false, 8, "1001__04_" + status);
                    Log.w(TAG, "onServicesDiscovered received: " + status);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,  BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "read:"+characteristic.getUuid().toString());
            }
            onCRTRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "changed:" + characteristic.getUuid().toString());
            onCRTChange(gatt, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            onCRTWrited(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status){
            Log.e(TAG, "des write:"+descriptor.getUuid().toString()+" statu:"+status);
            onDesWrited(gatt, descriptor, status);
        }
    };

    /**
     * Only CRT_VOLT reads are handled. The PROPERTY_BROADCAST bit picks the width: set gives an
     * unsigned 16-bit value at offset 0, and clear gives 8 bits, so a first byte of 0x64 with the
     * bit clear reports 100. Both outcomes clear the volt timeout before posting.
     */
    private void onCRTRead(BluetoothGatt gatt, BluetoothGattCharacteristic crt, int status){
        int gcId = u2Int(crt.getUuid());
        if(CRT_VOLT == gcId){
            if(status == BluetoothGatt.GATT_SUCCESS){
                int format = -1;
                if ((crt.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) {
                    format = BluetoothGattCharacteristic.FORMAT_UINT16;
                    Log.d(TAG, "UINT16.");
                }else {
                    format = BluetoothGattCharacteristic.FORMAT_UINT8;
                    Log.d(TAG, "UINT8.");
                }
                int v = crt.getIntValue(format, 0);
                Log.d(TAG, "volt:" + v);
                removeVoltTimeout();
                posetVoltMsg(true, v, 0, null);
            }else{
                Log.e(TAG, "read  fail:" + status);
                removeVoltTimeout();
                posetVoltMsg(false, 0, 3, "1008_03");
            }
        }
    }

    /**
     * Values from CRT_OP_NOTICE move the current op through states. With op type 1, v 1 gives 2
     * and v 3 gives 6; other types give 3 and 7. Every state except success re-arms the op
     * timeout. Success (8) removes it, and onOpEvent then resets the op. Other values, or a null
     * mOp, change nothing.
     */
    private void onCRTChange(BluetoothGatt gatt, BluetoothGattCharacteristic crt){
        int gcId = u2Int(crt.getUuid());
        if(CRT_OP_NOTICE == gcId){
            int format = -1;
            if ((crt.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                Log.d(TAG, "UINT16.");
            }else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                Log.d(TAG, "UINT8.");
            }
            int v = crt.getIntValue(format, 0);
            Log.d(TAG, "notify:" + v);
            LockOp op = mOp;
            int opType = (mOp != null)?mOp.type:0;
            if(op != null){
                // v: 1 start, 2 success, 3 stop, 4 error, 5 operating
                if (v == 1) {
                    op.opState = (opType == 1)?2:3;
                    setOpTimeout(OP_TIMEOUT);
                    postOpMsg(true, op.opState, null);
                } else if (v == 2) {
                    op.opState = 8;
                    removeOpTimeout();
                    postOpMsg(true, op.opState, null);
                } else if (v == 3) {
                    op.opState = (opType == 1)?6:7;
                    setOpTimeout(OP_TIMEOUT);
                    postOpMsg(true, op.opState, null);
                } else if (v == 4) {
                    op.opState = 4;
                    setOpTimeout(OP_TIMEOUT);
                    postOpMsg(true, op.opState, null);
                } else if (v == 5) {
                    op.opState = 5;
                    setOpTimeout(OP_TIMEOUT);
                    postOpMsg(true, op.opState, null);
                }
            }
        }
    }

    /**
     * Continues the handshake. The auth acknowledgement in state 3 moves to 4 and sends op-auth;
     * the op-auth acknowledgement in state 4 moves to 7 and enables notifications. A failing
     * status at either step ends the connection with code 10. Failed up or down writes report op
     * failure 3 with the status in the internal code.
     */
    private void onCRTWrited(BluetoothGatt gatt, BluetoothGattCharacteristic crt, int status){
        int gcId = u2Int(crt.getUuid());
        if((CRT_AUTH == gcId) && (mConnect != null && mConnect.state == 3)){
            if(status == BluetoothGatt.GATT_SUCCESS){
                mConnect.state = 4;
                opAuth();
            }else{
                postConnectMsg(false, 10, "1002_" + status);
                Log.e(TAG, "auth fail");
            }
        }else if((CRT_OPAUTH == gcId) && (mConnect != null && mConnect.state == 4)){
            if(status == BluetoothGatt.GATT_SUCCESS){
                mConnect.state = 7;
                // Notifications need both the local setCharacteristicNotification call and a write
                // of ENABLE_NOTIFICATION_VALUE to the 0x2902 descriptor. That write completes in
                // onDesWrited, which finishes the handshake.
                BluetoothGattCharacteristic gc = mArray.get(CRT_OP_NOTICE);
                boolean b = mBluetoothGatt.setCharacteristicNotification(gc, true);
                boolean wb = false;
                if(b){
                    List<BluetoothGattDescriptor> lst = gc.getDescriptors();
                    if(lst != null) {
                        for (BluetoothGattDescriptor des : lst) {
                            int dId = u2Int(des.getUuid());
                            if (DES_NOTICE_CFG == dId) {
                                Log.e(TAG, "notifaication uuid:"+ des.getUuid());
                                des.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                wb = mBluetoothGatt.writeDescriptor(des);
                            }
                        }
                    }
                }

                // wb stays false when the descriptor list is null or has no 0x2902 entry, so that
                // case fails like a write that was not queued.
                if(!b || !wb){
                    postConnectMsg(false, 10, "1004_01");
                }
                Log.e(TAG, "setNotificion:"+b);
                Log.e(TAG, "setNotificion perss:"+gc.getPermissions());
            }else{
                postConnectMsg(false, 10, "1003_" + status);
                Log.e(TAG, "opauth fail");
            }
        }else if(CRT_UP == gcId){
            if(status == BluetoothGatt.GATT_SUCCESS){
                Log.w(TAG, "write up suc");
            }else{
                postOpMsg(false, 3, "1007_" + status);
                Log.e(TAG, "write up fail");
            }
        }else if(CRT_DWN == gcId){
            if(status == BluetoothGatt.GATT_SUCCESS){
                Log.w(TAG, "write down suc");
            }else{
                postOpMsg(false, 3, "1007_" + status);
                Log.e(TAG, "write down fail");
            }
        }
    }

    /**
     * Final handshake step. A successful descriptor write in state 7 posts success 8, which
     * onConnectEvent turns into onConnected; a failure posts code 11.
     */
    private void onDesWrited(BluetoothGatt gatt, BluetoothGattDescriptor des, int status){
        int gcId = u2Int(des.getUuid());
        if((DES_NOTICE_CFG == gcId) && (mConnect != null && mConnect.state == 7)){
            if(status == BluetoothGatt.GATT_SUCCESS){
                mConnect.state = 8;
                postConnectMsg(true, 8, null);
            }else{
                postConnectMsg(false, 11, "1004_" + status);
                Log.e(TAG, "des writed fail");
            }
        }
    }

    /**
     * Builds the 14-byte op-auth payload from the key's endTime and opKey, keeping only their low
     * 32 bits. The hash covers the first 10 bytes and is seeded with the advertised random. The
     * write is only queued here, and its result arrives in onCRTWrited in state 4.
     */
    private void opAuth(){
        BluetoothGattCharacteristic crt = mArray.get(CRT_OPAUTH);
        BluetoothGatt gatt = mBluetoothGatt;
        if(crt != null && gatt != null ) {

            long endTime = mKey.endTime;

            long opKey = mKey.opKey;
            long random = mPrivateKey.random;
            long hsh;
            {
                // payload: version(2) + endTime(4) + opKey(4) + hash(4), big-endian
                int ver = 1010;
                // The hash input equals the first 10 bytes of the final payload; version 1010 is
                // 0x03F2, so both start with 0x03 0xF2.
                byte[] hb = new byte[10];
                int2Bigb(ver, hb, 0);
                long2Bigb(endTime, hb, 2);
                long2Bigb(opKey, hb, 6);
                hsh = time33Bit(random, hb, 0, 10);
                byte[] b = new byte[14];
                int2Bigb(ver, b, 0);
                long2Bigb(endTime, b, 2);
                long2Bigb(opKey, b, 6);
                long2Bigb(hsh, b, 10);
                crt.setValue(b);
                gatt.writeCharacteristic(crt);
            }
        }

    }

    /**
     * First handshake write: the advertised hash in 4 little-endian bytes, so 0x11223344 becomes
     * 44 33 22 11. A missing characteristic or GATT reports code 10.
     */
    private void auth() {
        BluetoothGattCharacteristic crt = mArray.get(CRT_AUTH);
        BluetoothGatt gatt = mBluetoothGatt;
        if(crt != null && gatt != null ) {
            byte[] b = new byte[4];
            long2b(mPrivateKey.hash, b, 0);
            crt.setValue(b);
            gatt.writeCharacteristic(crt);
        }else{
            postConnectMsg(false, 10, "1002_01");
        }
    }

    /**
     * Unlike dispose, this reports to listeners: it sends lock state 0 directly if the state was
     * not idle, and error 12 to a connect still in progress. Scanning stops and the GATT is closed
     * before the base close runs.
     */
    @Override
    public void close() {
        Log.e(TAG, "close...");
        if(mKey != null) {
            LockScanner43.getInstance(mBluetooth).removeScan(mKey.getSimpleId());
        }
        if(connectState != 0){
            connectState = 0;
            if(mListener != null){
                mListener.onBHLockState(connectState);
            }
        }
        LockOpen connect = mConnect;
        if(connect != null && connect.state != 0 && connect.listener != null){
            connect.state = 0;
            connect.listener.onBHLockOpenError(12, null);
        }
        if(mBluetoothGatt != null){
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        super.close();
    }

    /**
     * Stops the scan and closes the GATT without notifying any listener.
     */
    @Override
    public void dispose() {
        if(mKey != null) {
            LockScanner43.getInstance(mBluetooth).removeScan(mKey.getSimpleId());
        }
        connectState = 0;
        if(mBluetoothGatt != null){
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        super.dispose();
    }

    /**
     * Removing first leaves at most one pending op timeout, so each call restarts the full delay.
     */
    private void setOpTimeout(long delay){
        removeEvent(MSG_OP_TIMEOUT);
        postEventDelay(MSG_OP_TIMEOUT, null, delay);
    }

    private void setVoltTimeout(long delay){
        removeEvent(MSG_VOLT_TIMEOUT);
        postEventDelay(MSG_VOLT_TIMEOUT, null, delay);
    }

    private void removeOpTimeout(){
        removeEvent(MSG_OP_TIMEOUT);
    }

    private void removeVoltTimeout(){
        removeEvent(MSG_VOLT_TIMEOUT);
    }

    /**
     * Cancels the pending op timeout before the base reset, so onOpTimeOut cannot fire later for
     * an op that has already ended.
     */
    @Override
    protected void resetOp(){
        removeOpTimeout();
        super.resetOp();
    }

    /**
     * The state travels in the message, but when it is handled onEvent reports the connectState
     * current at that moment.
     */
    private void postLockState(int state){
        postEvent(MSG_LOCK_STATE, state);
    }

    private void postConnectMsg(boolean isSuc, int errorOrState){
        postConnectMsg(isSuc, errorOrState, null);
    }

    private void postConnectMsg(boolean isSuc, int errorOrState, String InternalCode){
        ConnectMsg m = new ConnectMsg();
        m.isSuc = isSuc;
        m.errorOrstate = errorOrState;
        m.internaErrorCode = InternalCode;
        postEvent(MSG_CONNECT, m);
    }

    private void postOpMsg(boolean isSuc, int errorOrState, String InternalCode){
        OpMsg m = new OpMsg();
        m.isSuc = isSuc;
        m.errorOrstate = errorOrState;
        m.internaErrorCode = InternalCode;
        postEvent(MSG_OP, m);
    }

    private void posetVoltMsg(boolean isSuc, int volt, int error, String internalCode){
        VoltMsg m = new VoltMsg();
        m.isSuc = isSuc;
        m.error = error;
        m.volt = volt;
        m.internalErrorCode = internalCode;
        postEvent(MSG_VOLT, m);
    }

    /**
     * Sends each MSG_ id to its handler. It returns false for unknown ids and for connect, op or
     * volt messages with a null payload.
     */
    @Override
    protected boolean onEvent(Message msg){
        boolean rtn = false;
        switch (msg.what){
            case MSG_CONNECT:
                rtn = onConnectEvent(msg);
                break;
            case MSG_OP:
                rtn = onOpEvent(msg);
                break;
            case MSG_OP_TIMEOUT:
                onOpTimeOut();
                rtn = true;
                break;
            case MSG_LOCK_STATE:
                if(mListener != null) {
                    mListener.onBHLockState(connectState);
                }
                rtn = true;
                break;
            case MSG_VOLT:
                rtn = onVoltEvent(msg);
                break;
            case MSG_VOLT_TIMEOUT:
                onVoltTimeOut();
                rtn = true;
                break;
        }
        return rtn;
    }

    /**
     * On success the state goes to onBHLockOpenState, and state 8 completes the connection. On
     * failure the code is reported and onDisconnect resets the lock, except for 3 and 2, which
     * doConnect posts when a link already exists or is under way; those must leave that link
     * alone.
     */
    private boolean onConnectEvent(Message msg){
        ConnectMsg m = (ConnectMsg)msg.obj;
        boolean rtn = false;
        if(m == null){
            Log.w(TAG, "open msg is invalid");
        }else{
            LockOpen connect = mConnect;
            // The listener is read from mConnect, so an error that arrives after onConnected
            // cleared it, such as disconnect 12, still resets the lock but reaches no open
            // listener.
            OnLockOpenListener listener = (connect != null)?connect.listener:null;
            if(m.isSuc){
                if(listener != null){
                    listener.onBHLockOpenState(m.errorOrstate);
                }
                if(m.errorOrstate == 8){
                    onConnected();
                }
            }else{
                if(listener != null){
                    listener.onBHLockOpenError(m.errorOrstate, m.internaErrorCode);
                }
                if(m.errorOrstate != 3 &&
                        m.errorOrstate != 2){
                    onDisconnect();
                }
            }
            rtn = true;
        }
        return rtn;
    }

    /**
     * Clearing mConnect ends the handshake: every later state check on it fails, so stray
     * callbacks cannot repeat steps. The lock listener is told only when the state actually
     * changes.
     */
    private void onConnected(){
        mConnect = null;
        if(connectState != 3){
            connectState = 3;
            if(mListener != null) {
                mListener.onBHLockState(connectState);
            }
        }
    }

    /**
     * Reports state 0 only on a change, but resets even when already idle, so a half-opened GATT
     * is still closed.
     */
    private void onDisconnect(){
        if(connectState != 0){
            Log.e(TAG, "onDisconnect set disconnect");
            connectState = 0;
            if(mListener != null) {
                mListener.onBHLockState(connectState);
            }
        }
        resetLock();
    }

    /**
     * Clears the connect request and the current op and closes the GATT, so the next connect()
     * opens a new GATT object.
     */
    private void resetLock(){
        mConnect = null;
        resetOp();
        connectState = 0;
        if(mBluetoothGatt != null){
            Log.e(TAG, "reset lock close gatt");
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Success states go to onBHLockOpState, and 8 ends the op. A failure resets the op before
     * notifying; the listener was captured first, so it is still called.
     */
    private boolean onOpEvent(Message msg){
        OpMsg m = (OpMsg)msg.obj;
        boolean rtn = false;
        if(m == null || mOp == null){
            Log.w(TAG, "open msg is invalid");
        }else{
            LockOp op = mOp;
            OnLockOpListener listener = (op != null)?op.listener:null;
            if(m.isSuc){
                if(listener != null){
                    listener.onBHLockOpState(m.errorOrstate);
                }
                if(m.errorOrstate == 8){
                    resetOp();
                }
            }else{
                resetOp();
                if(listener != null){
                    listener.onBHLockOpFail(m.errorOrstate, m.internaErrorCode);
                }
            }
            rtn = true;
        }
        return rtn;
    }

    /**
     * The listener is captured before resetOp clears the op, then told failure code 4.
     */
    private void onOpTimeOut(){
        LockOp op = mOp;
        OnLockOpListener listener = (op != null)?op.listener:null;
        resetOp();
        if(listener != null){
            listener.onBHLockOpFail(4, null);
        }
    }

    /**
     * The volt timeout is cleared for every result, so a late timer cannot report a second
     * outcome.
     */
    private boolean onVoltEvent(Message msg){
        VoltMsg m = (VoltMsg)msg.obj;
        boolean rtn = false;
        removeVoltTimeout();
        if(m == null){
            Log.w(TAG, "volt msg is invalid");
        }else{
            OnLockListener listener = mListener;
            if(m.isSuc){
                if(listener != null){
                    listener.onBHLockVolt(m.volt);
                }
            }else{
                if(listener != null){
                    listener.onBHLockVoltError(m.error, m.internalErrorCode);
                }
            }
            rtn = true;
        }
        return rtn;
    }

    /**
     * Reports error 4 to the lock listener when no read result arrived within VOLT_TIMEOUT.
     */
    private void onVoltTimeOut(){
        OnLockListener listener = mListener;
        if(listener != null){
            listener.onBHLockVoltError(4, null);
        }
    }

    // Short id from the last four hex digits of the UUID's first group
    int u2Int(UUID uuid){
        // Takes the last four hex digits of the first UUID group, so
        // 000088fa-0000-1000-8000-00805f9b34fb yields 0x88fa. A parse failure is caught and gives
        // 0.
        String[] sary = uuid.toString().split("-");
        String s = null;
        if(sary != null && sary.length > 0){
            s = sary[0].toLowerCase();
            if(s.length() >= 4){
                s = s.substring(s.length()-4);
            }
        }
        int i = 0;
        try {
            if(s != null){
                i = Integer.parseInt(s, 16);
            }

        }catch(Exception err){
            err.printStackTrace();
        }
        return i;
    }

    /**
     * Writes the low 16 bits big-endian at start and start+1; 1010 (0x03F2) gives 0x03 and then
     * 0xF2.
     */
    void int2Bigb(int i, byte[] b, int start){
        b[start+1] = (byte)(i & 0xff);
        b[start]  = (byte)((i >>> 8) & 0xff);
    }

    /**
     * Writes the low 32 bits big-endian into four bytes and drops higher bits, so 0x100000005
     * gives 00 00 00 05.
     */
    void long2Bigb(long value, byte[] bytes, int start) {
        bytes[start+3] = (byte)(value & 0xff);
        value >>>= 8;
        bytes[start+2] = (byte)(value & 0xff);
        value >>>= 8;
        bytes[start+1] = (byte)(value & 0xff);
        value >>>= 8;
        bytes[start] = (byte)(value & 0xff);
    }

    /**
     * For each byte it multiplies by 33, adds the unsigned byte and keeps the low 8 bits, so with
     * len above 0 the result lies in 0 to 255. For example, seed 1 with bytes 0x03 and 0xF2 gives
     * 33+3=36, then 1188+242=1430, whose low byte is 150.
     */
    long time33Bit(long inrand_data, byte[] data, int start, int len){
        long DRV_RANDOM_MASK = 0xFFFFFFFFL;
        long hash = inrand_data;

        for(int i=start; i<start+len; i++) {
            hash = (33 * hash) & DRV_RANDOM_MASK;
            hash = (hash + (data[i] & 0xff));
            hash = hash & 0xffL;
        }

        return hash;
    }

    /**
     * Little-endian counterpart of long2Bigb: it writes the low byte first and keeps only the low
     * 32 bits.
     */
    void long2b(long value, byte[] bytes, int start) {
        bytes[start] = (byte)(value & 0xff);
        value >>>= 8;
        bytes[start+1] = (byte)(value & 0xff);
        value >>>= 8;
        bytes[start+2] = (byte)(value & 0xff);
        value >>>= 8;
        bytes[start+3] = (byte)(value & 0xff);
    }


}
