package com.belvimex.tingche.user.info;

import static com.bridedex.tingba.AppTestCase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for a parking lock's Bluetooth side in tests, on Robolectric's Bluetooth shadows: it advertises its
 * id (bytes 6 to 11 of a "pklock" scan record) and its GATT service (88FA) takes every write, as a lock that
 * accepts the key does; it reports its lifting state (88FF) and voltage (88FE) and notifies results (88FD).
 */
final class FakeLock {
    final BluetoothDevice device;
    BluetoothGatt gatt;
    final BluetoothGattService service = new BluetoothGattService(uuid(0x88FA), BluetoothGattService.SERVICE_TYPE_PRIMARY);

    /** Turns Bluetooth (LE) on; the lock is near but not yet advertising. */
    FakeLock(String mac) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("PKLOCK");
        for (int id = 0x88FB; id <= 0x88FF; id++)
            service.addCharacteristic(characteristic(id));
        service.addCharacteristic(characteristic(0x88AA));
        service.addCharacteristic(characteristic(0x88AB));
        service.getCharacteristic(uuid(0x88FD)).addDescriptor(new BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        set(0x88FF, 4);
        set(0x88FE, 150);
    }

    /** Advertises the lock to the running scans. */
    void advertise() {
        byte[] record = {12, 0, 1, 2, 3, 4, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 6; i++)
            record[6 + i] = (byte) Integer.parseInt(device.getAddress().substring(3 * i, 3 * i + 2), 16);
        for (BluetoothAdapter.LeScanCallback c : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())
            c.onLeScan(device, -50, record);
    }

    /** Accepts the phone's connection once it asks for one. */
    void connect() throws Exception {
        waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(service.getCharacteristic(uuid(0x88FD)));
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        // Robolectric answers at once; over the air a read's answer comes a moment later, after what the phone posted meanwhile.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
            public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { app.onCharacteristicWrite(g, c, status); }
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { app.onCharacteristicChanged(g, c); }
            public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
                new Handler(Looper.getMainLooper()).post(() -> app.onCharacteristicRead(g, c, status));
            }
        });
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    void set(int id, int value) {
        service.getCharacteristic(uuid(id)).setValue(new byte[] {(byte) value});
    }

    /** Notifies a lift result: 1 moving, 2 done, 3 blocked. */
    void notifyResult(int result) {
        set(0x88FD, result);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, service.getCharacteristic(uuid(0x88FD)));
    }

    private static BluetoothGattCharacteristic characteristic(int id) {
        return new BluetoothGattCharacteristic(uuid(id), BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    private static UUID uuid(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }
}
