/*
 * Two tests of the lock screen opened from an order. In the first, Bluetooth LE is available and
 * the order is inside its window. The screen reaches the raised state, is recreated, and must
 * reach it again. Lowering then changes the order's status on the server and the lock's state.
 * Raising, after a confirmation dialog, does the same. Settling shows OrderSettledDialog, and
 * confirming it finishes the screen. In the second test, with no LE setup and an order still in
 * the future, the screen reports the missing LE support when it opens and refuses to lower the
 * lock.
 */
package com.belvimex.tingche.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.lock.LockDevice;
import com.belvimex.tingche.user.order.UserOrderDetailActivity;
import com.belvimex.tingche.user.order.UserOrderDetailActivityTest;
import com.bridedex.tingba.dialog.OrderSettledDialog;
import com.bridedex.tingba.net.param.NpReserveOrder;
import com.bridedex.tingba.net.rsp.NrReserveOrder;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ParkingLockOperateActivityTest extends ReserveTestCase {

    /** Waits with the clock running, so the lock's advertising and its motor take their time. */
    private static void waitForLock(Condition c) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.holds();
        });
    }

    /**
     * Reads the order back through the app's request; when used inside a wait, each poll asks the
     * server again.
     */
    private static NrReserveOrder order(String no) throws Exception {
        NpReserveOrder np = new NpReserveOrder();
        np.setOrderNo(no);
        return (NrReserveOrder) send(np).returnObject;
    }

    @Test
    public void lowersAndRaisesTheLockOverBluetoothAndUploadsItsState() throws Exception {
        withCar("13900409001", 0);
        // The order began 600 s ago and ends 3000 s from now, so lowering is allowed.
        String no = reserve(106, -600, 3000);
        // Both the LE feature and an enabled adapter are set before the screen is built, because
        // the second test shows that the screen checks support during setup.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The device is made before the screen opens; its liftState is read later to check what
        // the screen did to it.
        LockDevice lock = new LockDevice("C8:FD:19:00:01:06", 101106, 560);
        UserOrderDetailActivity d = UserOrderDetailActivityTest.open(no);
        d.findViewById(R.id.parking_car).performClick();
        // The controller is kept so the same screen can be recreated below.
        ActivityController<ParkingLockOperateActivity> c = Robolectric.buildActivity(ParkingLockOperateActivity.class,
                shadowOf(d).getNextStartedActivity()).setup();
        waitForLock(() -> "已升起".equals(text(c.get(), R.id.lock_status)));
        // turned, the screen lets go of the lock, so that the new one connects to it again
        c.recreate();
        // After recreate, get returns the new instance; the earlier reference points to the old
        // one.
        ParkingLockOperateActivity op = c.get();
        waitForLock(() -> "已升起".equals(text(op, R.id.lock_status)));

        op.findViewById(R.id.down).performClick();
        // The wait is on the server's order status, so it also covers the screen's upload after
        // the lock moves.
        waitForLock(() -> order(no).getStatus() == 2);
        assertEquals(LockDevice.LOWERED, lock.liftState());
        assertEquals(3, order(no).getLock().getUDStatus());

        op.findViewById(R.id.up).performClick();
        // Raising asks for confirmation first; the latest dialog is that prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitForLock(() -> order(no).getLock().getUDStatus() == 1);
        assertEquals(LockDevice.RAISED, lock.liftState());

        op.findViewById(R.id.settle).performClick();
        waitForLock(() -> ShadowDialog.getLatestDialog() instanceof OrderSettledDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Sure).performClick();
        // Confirming the settled dialog closes the screen.
        waitForLock(op::isFinishing);
        assertEquals(4, order(no).getStatus());
    }

    @Test
    public void aPhoneWithoutBluetoothLeIsToldAndTheLockMovesOnlyInItsWindow() throws Exception {
        withCar("13900409002", 0);
        // This order starts an hour from now, outside the lock's window, and the test sets up no
        // LE support.
        UserOrderDetailActivity d = UserOrderDetailActivityTest.open(reserve(104, 3600, 7200));
        d.findViewById(R.id.parking_car).performClick();
        ParkingLockOperateActivity op = Robolectric.buildActivity(ParkingLockOperateActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        // The LE message is shown during setup, before any tap.
        assertEquals("设备不支持蓝牙BLe", toast());
        op.findViewById(R.id.down).performClick();
        assertEquals("不在操作时间范围内", toast());
    }
}
