/*
 * Settles a reservation that is about to end and opens its exit voucher from the order detail
 * screen. It checks the plate, then moves the main looper's clock forward. After one second the
 * countdown reads 14 or 15; after fifteen more minutes the countdown is hidden.
 */
package com.belvimex.tingche.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.order.UserOrderDetailActivity;
import com.belvimex.tingche.user.order.UserOrderDetailActivityTest;
import com.bridedex.tingba.net.param.NpReserveSettle;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OutVoucherActivityTest extends ReserveTestCase {

    @Test
    public void showsTheExitVoucherUntilItExpires() throws Exception {
        withCar("13900407001", 0);
        // The stay began 3540 s ago (59 minutes) and ends 60 s from now.
        String no = reserve(106, -3600 + 60, 60);
        NpReserveSettle settle = new NpReserveSettle();
        settle.setOrderNo(no);
        assertEquals(0, send(settle).returnCode);
        UserOrderDetailActivity d = UserOrderDetailActivityTest.open(no);
        d.findViewById(R.id.out_voucher).performClick();
        OutVoucherActivity v = Robolectric.buildActivity(OutVoucherActivity.class, started(d, OutVoucherActivity.class)).setup().get();
        assertEquals("闽A12345", text(v, R.id.car_no));
        // idleFor moves the main looper's clock forward and runs the tasks that fall due, so the
        // countdown ticks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both 14 and 15 are allowed because a second has already passed; the message argument
        // shows the actual text on failure.
        assertTrue(text(v, R.id.order_count_down_second), text(v, R.id.order_count_down_second).matches("还剩.*1[45].*后失效"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals(View.GONE, v.findViewById(R.id.order_count_down).getVisibility());
    }
}
