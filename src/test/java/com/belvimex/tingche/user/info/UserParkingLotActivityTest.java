/*
 * Tests the parking hub in two flows. In the first, a new user applies to be an owner, and the
 * server marks the application as under review. After approval, the user sees the owner panel,
 * binds a free lock found nearby, and sees the new lot and lock in his lists. In the second, a
 * renter rents the seeded owner's lot, and the owner's total income and its detail list show the
 * rental. Each screen is built by hand from the intent the one before it started, and results are
 * passed back by hand.
 */
package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.Button;
import android.widget.EditText;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.lock.LockDevice;
import com.bridedex.tingba.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.TestServer;

public class UserParkingLotActivityTest extends AppTestCase {

    @Test
    public void applyIsApprovedAndBindsALock() throws Exception {
        login("13900601001");
        UserParkingLotActivity a = Robolectric.buildActivity(UserParkingLotActivity.class).setup().get();
        // The auth button's handler is set once the user's state is loaded, so the test waits for
        // the listener before it taps.
        waitFor(() -> a.findViewById(R.id.auth) != null && a.findViewById(R.id.auth).hasOnClickListeners());
        a.findViewById(R.id.auth).performClick();
        Button auth = (Button) a.findViewById(R.id.auth);
        // A disabled button that reads under review means the server accepted the application.
        waitFor(() -> !auth.isEnabled());
        assertEquals("认证中", auth.getText().toString());
        // the server keeps the application: the screen opened again shows it under review
        UserParkingLotActivity b = Robolectric.buildActivity(UserParkingLotActivity.class).setup().get();
        waitFor(() -> b.findViewById(R.id.auth) != null && !b.findViewById(R.id.auth).isEnabled());
        // Under review, the reopened hub leaves the button with no click handler, so it cannot be
        // sent twice.
        assertFalse(b.findViewById(R.id.auth).hasOnClickListeners());

        // approved, the hub shows the owner panel; he binds a lock no owner holds, found nearby
        TestServer.approveOwner("13900601001");
        // The user logs in again after approval so that the session carries the owner status the
        // hub reads.
        login("13900601001");
        UserParkingLotActivity c = Robolectric.buildActivity(UserParkingLotActivity.class).setup().get();
        waitFor(() -> c.findViewById(R.id.parking_lot_layout) != null);
        TextView income = (TextView) c.findViewById(R.id.total_income);
        waitFor(() -> income.getText().length() > 0);
        // A new owner's total income is shown as 0.00 and not left empty, which the wait above
        // relies on.
        assertEquals("0.00", income.getText().toString());
        c.findViewById(R.id.total_income_layout).performClick();
        // The income detail screen is only built, to check that it opens for an owner with no
        // income.
        Robolectric.buildActivity(UserIncomeDetailActivity.class, started(c, UserIncomeDetailActivity.class)).setup();
        c.findViewById(R.id.parking_lot_layout).performClick();
        UserMyParkingLotActivity lots = Robolectric.buildActivity(UserMyParkingLotActivity.class, started(c, UserMyParkingLotActivity.class)).setup().get();
        // With no lots yet, the lot list view is absent and only appears after the first binding.
        waitFor(() -> lots.findViewById(R.id.parking_lot_list) == null);
        lots.findViewById(R.id.btn_titlebar_right).performClick();
        Intent bind = started(lots, UserParkingLockBindActivity.class);
        UserParkingLockBindActivity d = Robolectric.buildActivity(UserParkingLockBindActivity.class, bind).setup().get();
        OwnerSupport.bluetoothOn();
        ((EditText) d.findViewById(R.id.edit)).setText("C8:FD:19:00:01:07");
        d.findViewById(R.id.ok).performClick();
        // The lock is made only after OK, so the bind screen finds it by scanning and then binds
        // it on the server.
        new LockDevice("C8:FD:19:00:01:07", 101107, 560);
        waitFor(d::isFinishing);
        assertEquals("车位锁 C8FD19000107 绑定成功", toast());
        // The bind screen's result is handed back by hand with no data, and that makes the lot
        // screen load again.
        shadowOf(lots).receiveResult(bind, shadowOf(d).getResultCode(), null);
        waitFor(() -> lots.findViewById(R.id.parking_lot_list) != null);
        ListView list = (ListView) lots.findViewById(R.id.parking_lot_list);
        // After binding, the list holds 4 items, row 1 a lot and row 2 the new lock.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("泰禾广场 B1-066", OwnerSupport.text(list, 1, R.id.parking_lot_name));
        // the rows are drawn at once, not only the list's header and footer
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("C8:FD:19:00:01:07", OwnerSupport.text(list, 2, R.id.parking_lot_name));
        c.findViewById(R.id.praking_lock).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        UserParkingLockListActivity l = Robolectric.buildActivity(UserParkingLockListActivity.class, started(c, UserParkingLockListActivity.class)).setup().get();
        // The hub's lock list now shows the new lock under its name D-0107.
        assertEquals("D-0107", OwnerSupport.text((ListView) l.findViewById(R.id.lock_list), 0, R.id.lock_name));
    }

    @Test
    public void totalIncomeAndItsDetail() throws Exception {
        login("13900601002");
        // A second user rents lot 101 first. It belongs to the seeded owner, so the owner's income
        // grows by the rental.
        OwnerSupport.rent(101, true);
        login("13800000001");
        UserParkingLotActivity a = Robolectric.buildActivity(UserParkingLotActivity.class).setup().get();
        TextView total = (TextView) a.findViewById(R.id.total_income);
        waitFor(() -> total.getText().length() > 0);
        // At least 5 and not exactly 5, because other tests may also have rented lots of this
        // owner.
        assertTrue(Float.parseFloat(total.getText().toString()) >= 5);
        a.findViewById(R.id.total_income_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserIncomeDetailActivity.class.getName(), next.getComponent().getClassName());
        UserIncomeDetailActivity d = Robolectric.buildActivity(UserIncomeDetailActivity.class, next).setup().get();
        ListView list = (ListView) d.findViewById(R.id.income_list);
        // Row 1 is the newest income entry, the rental just made, worth ¥5.00.
        View row = OwnerSupport.row(list, 1);
        assertEquals("¥5.00元", ((TextView) row.findViewById(R.id.income_money)).getText().toString());
    }
}
