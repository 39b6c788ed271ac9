// Stand-in for the Bluetooth parking lock (a device, for tests): it advertises as PKLOCK-... to the phone's LE scans and, behind
// Robolectric's GATT shadow, answers what the app's lock code writes and reads: the session key and the signed auth, up/down
// commands with their result notifications, the voltage and the lift state.
package com.belvimex.tingche.lock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

public class LockDevice extends BluetoothGattCallback implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	/** Lift states the lock reports. */
	public static final int RAISED = 4, LOWERED = 5;
	/** GATT ids (the last four hex digits of the first UUID part): service, session key, auth, up, down, result, voltage, lift state, notify switch. */
	static final int SERVICE = 0x88FA, KEY = 0x88AA, AUTH = 0x88AB, UP = 0x88FB, DOWN = 0x88FC, RESULT = 0x88FD, VOLT = 0x88FE, LIFT = 0x88FF, CCCD = 0x2902;
	/** Milliseconds the motor takes to move the arm. */
	static final int MOVE_MS = 2000;
	/** The keys' time base, 2010-01-01 00:00 +08:00, in Unix seconds. */
	static final long BASE = 1262275200L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Random random = new Random();
	private final BluetoothDevice device;
	private final long sign;
	private final byte[] advert = new byte[13];
	private final BluetoothGattService service = new BluetoothGattService(uuid(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattCharacteristic result, lift;
	private BluetoothGatt gatt;
	private BluetoothGattCallback phone;
	private long nonce;
	private boolean keyed, authed, notifying;

	/** A lock with this address, this secret (the sign its keys carry) and this voltage (centivolts), standing raised. */
	public LockDevice(String address, long sign, int voltage) {
		this.sign = sign;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName("PKLOCK-" + address.substring(12).replace(":", ""));
		shadowOf(device).setGattConnectionInterceptor(this);
		advert[0] = 12;
		for (int i = 0; i < 6; i++)
			advert[6 + i] = (byte) Integer.parseInt(address.substring(3 * i, 3 * i + 2), 16);
		advert[12] = 2;
		for (int id : new int[] { KEY, AUTH, UP, DOWN })
			characteristic(id, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
		result = characteristic(RESULT, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		result.addDescriptor(new BluetoothGattDescriptor(uuid(CCCD), BluetoothGattDescriptor.PERMISSION_WRITE));
		characteristic(VOLT, BluetoothGattCharacteristic.PROPERTY_READ).setValue(new byte[] { (byte) (voltage >> 8), (byte) voltage });
		lift = characteristic(LIFT, BluetoothGattCharacteristic.PROPERTY_READ);
		lift.setValue(new byte[] { RAISED });
		advertise();
	}

	public int liftState() {
		return lift.getValue()[0];
	}

	static UUID uuid(int id) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
	}

	private BluetoothGattCharacteristic characteristic(int id, int properties) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), properties, 0);
		service.addCharacteristic(c);
		return c;
	}

	/** While no phone holds a connection it advertises once a second: a fresh random (bytes 2-5), its address (6-11), its type (12). */
	private void advertise() {
		if (gatt == null || shadowOf(gatt).isClosed()) {
			gatt = null;
			nonce = random.nextInt() & 0xFFFFFFFFL;
			for (int i = 0; i < 4; i++)
				advert[2 + i] = (byte) (nonce >>> 8 * i);
			for (BluetoothAdapter.LeScanCallback c : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
				c.onLeScan(device, -60, advert.clone());
		}
		handler.postDelayed(this::advertise, 1000);
	}

	/** A phone connects: the lock offers its service; its answers reach the phone's callback later, as over the air. */
	@Override
	public void onNewGattConnection(BluetoothGatt g) {
		gatt = g;
		phone = shadowOf(g).getGattCallback();
		shadowOf(g).setGattCallback(this);
		shadowOf(g).addDiscoverableService(service);
		shadowOf(g).allowCharacteristicNotification(result);
		keyed = authed = notifying = false;
		handler.post(() -> phone.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt g, int status) {
		handler.post(() -> phone.onServicesDiscovered(g, status));
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
		notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		handler.post(() -> phone.onDescriptorWrite(g, d, status));
	}

	/** Voltage and lift state are told only to an authenticated phone. */
	@Override
	public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
		int answer = authed ? status : BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION;
		handler.post(() -> phone.onCharacteristicRead(g, c, answer));
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
		int id = Integer.parseInt(c.getUuid().toString().substring(4, 8), 16);
		boolean ok = accept(id, c.getValue());
		handler.post(() -> phone.onCharacteristicWrite(g, c, ok ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION));
		if (ok && (id == UP || id == DOWN))
			move(id == UP ? RAISED : LOWERED);
	}

	/**
	 * The session key must be the hash of the advertisement the phone answered; the auth is 1010, the key's end time (not past),
	 * the lock's sign and the hash of those ten bytes, all big-endian; up and down (command 0xEE) need both.
	 */
	private boolean accept(int id, byte[] v) {
		if (id == KEY) {
			keyed = v.length == 4 && number(v, 3, -1) == hash(advert, 5, 1, -1);
			return keyed;
		}
		if (id == AUTH) {
			authed = keyed && v.length == 14 && number(v, 0, 2) == 1010 && number(v, 2, 4) >= System.currentTimeMillis() / 1000 - BASE
					&& number(v, 6, 4) == sign && number(v, 10, 4) == hash(v, 0, 10, 1);
			return authed;
		}
		return (id == UP || id == DOWN) && authed && v.length == 1 && v[0] == (byte) 0xEE;
	}

	/** The lock's hash: seeded with its random, over bytes from (inclusive) to (exclusive) by step, kept to 8 bits. */
	private long hash(byte[] b, int from, int to, int step) {
		long h = nonce;
		for (int i = from; i != to; i += step)
			h = ((33 * h & 0xFFFFFFFFL) + (b[i] & 0xFF)) & 0xFF;
		return h;
	}

	/** An unsigned number of n bytes from off, big-endian; n -1 reads four bytes little-endian ending at off. */
	private static long number(byte[] v, int off, int n) {
		long x = 0;
		if (n < 0)
			for (int i = off; i > off - 4; i--)
				x = x << 8 | v[i] & 0xFF;
		else
			for (int i = off; i < off + n; i++)
				x = x << 8 | v[i] & 0xFF;
		return x;
	}

	/** Result notifications: 1 the arm is moving, 2 it has arrived. */
	private void move(int target) {
		notifyResult(1);
		handler.postDelayed(() -> {
			lift.setValue(new byte[] { (byte) target });
			notifyResult(2);
		}, MOVE_MS);
	}

	private void notifyResult(int code) {
		handler.post(() -> {
			if (notifying && gatt != null) {
				result.setValue(new byte[] { (byte) code });
				phone.onCharacteristicChanged(gatt, result);
			}
		});
	}
}
