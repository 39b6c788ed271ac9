/*
 * Checks the user's order list: it shows the first page, loads one more order on demand, and
 * reloads on a pull-down. It first logs in, adds a car and builds eleven cancelled orders through
 * ReserveTestCase's helpers and the app's own request classes. Then it opens the list screen and
 * waits for each load to settle before checking the row count. After a new order is booked, a drag
 * on the list reloads it. The test then checks that the new order's status row reads "待支付" and
 * that tapping it opens a screen with its order number.
 */
package com.belvimex.tingche.user.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.reserve.ReserveTestCase;
import com.bridedex.tingba.net.param.NpReserveCancel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserOrderListActivityTest extends ReserveTestCase {

    /**
     * Each call books an order and cancels it by the returned order number, so the user's list
     * gains one more cancelled order.
     */
    private static void cancelled() throws Exception {
        NpReserveCancel cancel = new NpReserveCancel();
        cancel.setOrderNo(book(104, 3600, 7200).getOrderNo());
        send(cancel);
    }

    /**
     * Sends one touch event at x 0 and height y straight to the list's onTouchEvent, with the
     * current uptime as the event time.
     */
    private static void touch(ListView lv, int action, float y) {
        lv.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, y, 0));
    }

    @Test
    public void listsMyOrdersTenAPageWithMoreAndRefresh() throws Exception {
        login("13900404001");
        addCar("闽A12345");
        // Eleven orders is one more than a page of ten, so loading more has exactly one order left
        // to bring.
        for (int i = 0; i < 11; i++) cancelled();
        UserOrderListActivity a = Robolectric.buildActivity(UserOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserOrderListActivity.class)).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.order_list);
        // Twelve rows are expected from ten orders, so two rows are not orders.
        waitFor(() -> lv.getAdapter().getCount() == 12);
        ((ViewGroup) lv.getAdapter().getView(11, null, lv)).getChildAt(0).performClick();
        // Tapping the first child of row 11, the last row, asks for the next page; the count rises
        // by one for the eleventh order.
        waitFor(() -> lv.getAdapter().getCount() == 13);

        // This order is booked after the list has loaded, so only a reload can show it.
        String no = book(104, 3600, 7200).getOrderNo();
        // Down at y 0, a move to y 1000 and an up there make a 1000-pixel downward drag, which the
        // list takes as a pull to refresh.
        touch(lv, MotionEvent.ACTION_DOWN, 0);
        touch(lv, MotionEvent.ACTION_MOVE, 1000);
        touch(lv, MotionEvent.ACTION_UP, 1000);
        // The reload fetches only the first page of ten, so the row count drops back from 13 to
        // 12.
        waitFor(() -> lv.getAdapter().getCount() == 12);
        TextView status = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.parking_status);
        assertEquals("待支付", status.getText().toString());
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        // The detail screen is started with the tapped order's number in the "order_no" extra.
        assertEquals(no, shadowOf(a).getNextStartedActivity().getStringExtra("order_no"));
    }
}
