/*
 * Tests the confirmation screen that follows saving a space's details. submit takes a user with a
 * car and a given wallet through the list, the times, the car and save, then builds the confirm
 * screen from what save started. With enough money, save pays the deposit from the wallet and
 * opens the order detail. With an empty wallet, save asks for a recharge. The polls fail while the
 * server has no payment, and they succeed once the recharge is marked paid.
 */
package com.belvimex.tingche.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.money.RechargeOrderActivity;
import com.belvimex.tingche.user.order.UserOrderDetailActivity;
import com.bridedex.tingba.net.param.NpReserveOrder;
import com.bridedex.tingba.net.rsp.NrReserveOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestServer;

public class ReserveOrderConfirmActivityTest extends ReserveTestCase {

    /** A user with a car and money (fen) in the wallet submits the row-th nearest space for the pickers' first times and gets the confirmation. */
    private static ReserveOrderConfirmActivity submit(String phone, int row, int money) throws Exception {
        withCar(phone, money);
        ReserveParkDetailActivity d = openSpace(row);
        pickTimes(d);
        selectCar(d);
        d.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ReserveOrderConfirmActivity.class, started(d, ReserveOrderConfirmActivity.class)).setup().get();
    }

    /**
     * Looks the order up through the order_no extra of the Intent that opens the detail screen.
     */
    private static int status(Intent toDetail) throws Exception {
        NpReserveOrder np = new NpReserveOrder();
        np.setOrderNo(toDetail.getStringExtra("order_no"));
        return ((NrReserveOrder) send(np).returnObject).getStatus();
    }

    @Test
    public void paysTheDepositFromTheWallet() throws Exception {
        // 1000 fen shows as ¥10.00.
        ReserveOrderConfirmActivity c = submit("13900403001", 1, 1000);
        assertEquals("闽A12345", text(c, R.id.reserve_car_no));
        assertEquals("¥10.00", text(c, R.id.balance));
        // Everything but digits and dots is stripped, so the currency sign and labels don't affect
        // the check.
        assertEquals("3.00", text(c, R.id.reserve_deposit).replaceAll("[^0-9.]", ""));
        c.findViewById(R.id.reserve_money).performClick();
        TextView parking = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.stop_car_money);
        assertEquals("3.00", parking.getText().toString().replaceAll("[^0-9.]", ""));
        // The price dialog is closed before save is tapped on the screen.
        ShadowDialog.getLatestDialog().dismiss();
        c.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent toDetail = shadowOf(c).getNextStartedActivity();
        assertEquals(UserOrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(1, status(toDetail));
    }

    @Test
    public void aShortWalletRechargesAndPollsTheRecharge() throws Exception {
        // Row 2 with an empty wallet, so the deposit can't be paid.
        ReserveOrderConfirmActivity c = submit("13900403002", 2, 0);
        c.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent toRecharge = shadowOf(c).getNextStartedActivity();
        // A float extra is compared with a tolerance of 0.001.
        assertEquals(5.0f, toRecharge.getFloatExtra("extr.money", 0), 0.001);
        RechargeOrderActivity recharge = rechargeByAlipay(toRecharge);
        // the payment service's notice has not reached the server: two polls find it unpaid
        shadowOf(c).receiveResult(toRecharge, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        waitFor(() -> "充值失败".equals(toast()));

        // Marks the recharge paid under the third-party order number from the recharge's result;
        // the second save can then pay.
        TestServer.payRecharge(shadowOf(recharge).getResultIntent().getStringExtra("ThirdOrderNo"));
        c.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        assertEquals(1, status(shadowOf(c).getNextStartedActivity()));
    }
}
