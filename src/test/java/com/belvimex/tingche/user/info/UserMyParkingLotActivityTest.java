/*
 * Checks the owner's list of lots and locks, and the screen that binds a lock, for the seeded
 * owner. The list mixes lot rows, which open the lot's detail, with lock rows, which open nothing.
 * The bind screen first checks the form of the lock code. With Bluetooth on, it strips the
 * separators and searches for the lock. When the simulated lock turns up, it refuses because the
 * lock belongs to an agent point.
 */
package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.lock.LockDevice;
import com.bridedex.tingba.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserMyParkingLotActivityTest extends AppTestCase {

    @Test
    public void myLotsAndLocksAndBindingAnAgentsLock() throws Exception {
        login("13800000001");
        UserMyParkingLotActivity a = Robolectric.buildActivity(UserMyParkingLotActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.parking_lot_list);
        // The rows come from the server after the screen opens, so the test waits until at least 8
        // are there before reading rows 1 and 4.
        waitFor(() -> list.getAdapter().getCount() >= 8);
        assertEquals("五一广场 B1-018", OwnerSupport.text(list, 1, R.id.parking_lot_name));
        assertEquals("五一广场停车场", OwnerSupport.text(list, 1, R.id.parking_lot_addr));
        // Row 4 is a lock row: its name field shows the lock's MAC address and not a lot's name.
        assertEquals("C8:FD:19:00:01:01", OwnerSupport.text(list, 4, R.id.parking_lot_name));
        // A tap on a lock row starts no activity, while a tap on the lot row below starts the
        // lot's detail.
        list.performItemClick(null, 4, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        list.performItemClick(null, 1, 0);
        assertEquals(UserMyParkingLotDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The title bar's right button opens the bind screen. Its intent is taken from the shadow
        // so that the screen can be built by hand.
        a.findViewById(R.id.btn_titlebar_right).performClick();
        Intent bind = shadowOf(a).getNextStartedActivity();
        UserParkingLockBindActivity b = Robolectric.buildActivity(UserParkingLockBindActivity.class, bind).setup().get();
        TextView tip = (TextView) b.findViewById(R.id.tip);
        ((EditText) b.findViewById(R.id.edit)).setText("C8-FD-19-00-01");
        b.findViewById(R.id.ok).performClick();
        assertEquals("车位锁编号不正确", tip.getText().toString());
        // Bluetooth is switched on only after the format check, which shows that the check does
        // not need it.
        OwnerSupport.bluetoothOn();
        ((EditText) b.findViewById(R.id.edit)).setText("C8-FD-19-00-01-04");
        b.findViewById(R.id.ok).performClick();
        // The six groups are joined with the dashes dropped, C8FD19000104, in the searching
        // message.
        assertEquals("正在查找车位锁 C8FD19000104 ...", tip.getText().toString());
        // The simulated lock is made only after the search has begun, and the wait below lets the
        // screen find it.
        new LockDevice("C8:FD:19:00:01:04", 101104, 560);
        waitFor(() -> tip.getText().toString().equals("车位锁 C8FD19000104 属于代理点，不能绑定"));
    }
}
