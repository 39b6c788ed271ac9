/*
 * Checks that an order whose car is parked can be extended from its detail screen. The test
 * reserves lot 106, then has its lock report with the order number, which is what the extend
 * button needs. It opens the extend screen, accepts the picker's time and waits for the quote of
 * 10.00, then submits. The extend screen's result is handed back by hand, and the detail screen
 * must show a new end time. Finally the order is settled once the user is topped up, which shows
 * that the server accepts the extension.
 */
package com.belvimex.tingche.user.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.reserve.ReserveTestCase;
import com.bridedex.tingba.net.param.NpReserveSettle;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserOrderContinueActivityTest extends ReserveTestCase {

    @Test
    public void extendsAParkedOrderAtItsQuote() throws Exception {
        withCar("13900406001", 0);
        String no = reserve(106, -600, 1200);
        lockUpload("C8:FD:19:00:01:06", 5, no);
        UserOrderDetailActivity d = UserOrderDetailActivityTest.open(no);
        // The end time is kept so the test can wait for the detail screen to show a different one
        // after the extension.
        String end = text(d, R.id.end_time);
        d.findViewById(R.id.continue_reserve).performClick();
        Intent toContinue = shadowOf(d).getNextStartedActivity();
        UserOrderContinueActivity c = Robolectric.buildActivity(UserOrderContinueActivity.class, toContinue).setup().get();
        // Opens the time picker and accepts the time it offers, which triggers the request for a
        // quote.
        c.findViewById(R.id.continue_time_select).performClick();
        c.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> text(c, R.id.continue_reserve_cost).equals("10.00"));
        c.findViewById(R.id.submit).performClick();
        waitFor(c::isFinishing);
        // The result goes back to the detail screen by hand, so that it reloads the order.
        shadowOf(d).receiveResult(toContinue, shadowOf(c).getResultCode(), null);
        waitFor(() -> !end.equals(text(d, R.id.end_time)));

        // The extension raises the cost, so the user is topped up before settling. A return code
        // of 0 means the settlement went through.
        topUp(1000);
        NpReserveSettle settle = new NpReserveSettle();
        settle.setOrderNo(no);
        assertEquals(0, send(settle).returnCode);
    }
}
