/*
 * Follows the owner from the hub to the lock list and then to the remote-control screen for lock
 * A-0101. It lowers and raises a simulated lock and checks each move on the device, on the server
 * and on the screen. The remote screen talks to the simulated lock over Bluetooth on the main
 * looper's clock, so the waits here advance that clock instead of just polling. At the end the
 * screen is recreated, as on a turn, and it must reconnect and show the state again.
 */
package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.lock.LockDevice;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpMyParkingLotDetail;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UserParkingLockRemoteActivityTest extends AppTestCase {

    @Test
    public void lockListThenLowerAndRaiseMyLockByRemote() throws Exception {
        login("13800000001");
        UserParkingLotActivity p = Robolectric.buildActivity(UserParkingLotActivity.class).setup().get();
        p.findViewById(R.id.praking_lock).performClick();
        // The lock list is started after the tap has been handled, so the test waits for the
        // intent before it builds the list.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        UserParkingLockListActivity l = Robolectric.buildActivity(UserParkingLockListActivity.class, started(p, UserParkingLockListActivity.class)).setup().get();
        ListView list = (ListView) l.findViewById(R.id.lock_list);
        // The name and the MAC are joined to check the first row in one assertion.
        assertEquals("A-0101 C8:FD:19:00:01:01", OwnerSupport.text(list, 0, R.id.lock_name) + " " + OwnerSupport.text(list, 0, R.id.lock_mac));

        // Bluetooth must be on before the row is tapped, or the remote screen has nothing to scan
        // with.
        OwnerSupport.bluetoothOn();
        list.performItemClick(null, 0, 0);
        ActivityController<UserParkingLockRemoteActivity> c = Robolectric.buildActivity(UserParkingLockRemoteActivity.class,
                started(l, UserParkingLockRemoteActivity.class)).setup();
        UserParkingLockRemoteActivity r = c.get();
        assertEquals("当前车位锁：A-0101", ((TextView) r.findViewById(R.id.name)).getText().toString());
        // Before the simulated lock exists, the screen shows that it is still scanning.
        assertEquals("(扫描)", ((TextView) r.findViewById(R.id.connect_tip)).getText().toString());
        // The lock is kept in a variable so that its lift state can be checked after each command.
        LockDevice lock = new LockDevice("C8:FD:19:00:01:01", 101101, 560);
        // The screen's status comes from the lock once it connects, so the test waits on the clock
        // until it shows raised.
        waitForLock(() -> "已升起".equals(status(r)));

        r.findViewById(R.id.down).performClick();
        // Both the server's stored state and the screen must agree before the device is checked.
        // The server uses 3 for lowered.
        waitForLock(() -> lockState() == 3 && "已下降".equals(status(r)));
        assertEquals(LockDevice.LOWERED, lock.liftState());
        r.findViewById(R.id.up).performClick();
        waitForLock(() -> lockState() == 1 && "已升起".equals(status(r)));
        assertEquals(LockDevice.RAISED, lock.liftState());
        // turned, the screen lets go of the lock, so that the new one connects to it again
        c.recreate();
        // c.get() is read again because the recreated controller holds a new activity, and r is
        // the destroyed one.
        waitForLock(() -> "已升起".equals(status(c.get())));
    }

    /** Waits with the clock running, so the lock's advertising and its motor take their time. */
    private static void waitForLock(Condition c) throws Exception {
        // Each poll moves the main looper on by 100 ms, then tests the condition. Timed posts from
        // the lock and the screen therefore run between checks.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.holds();
        });
    }

    private static String status(UserParkingLockRemoteActivity r) {
        TextView t = (TextView) r.findViewById(R.id.lock_status);
        // Returns null while the status view is not in the layout. The waits compare with equals
        // on the literal, so null just counts as not yet.
        return t == null ? null : t.getText().toString();
    }

    /** The lock's UDStatus as the server keeps it: 1 raised, 3 lowered. */
    private static int lockState() throws Exception {
        // Reads lock 101's status from the server's detail of lot 101.
        NpMyParkingLotDetail np = new NpMyParkingLotDetail();
        np.setParkPointId(101);
        return ((NrMyParkingLotDetail) send(np).returnObject).getLock().getUDStatus();
    }
}
