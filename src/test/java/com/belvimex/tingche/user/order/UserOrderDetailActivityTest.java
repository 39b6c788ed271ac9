/*
 * Checks the order detail screen for orders in each state: an unpaid order counted down and paid,
 * a paid order cancelled with its refund, an overrun settled by paying the shortfall, and
 * navigation to the space. open() builds the screen the way the order list and the reservation
 * screens start it, and it returns once the order has loaded. Results from screens the detail
 * starts are handed back by hand through the shadow.
 */
package com.belvimex.tingche.user.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.reserve.OutVoucherActivity;
import com.belvimex.tingche.reserve.ReserveTestCase;
import com.belvimex.tingche.user.money.RechargeOrderActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.function.parking.navigator.BNavigatorActivity;
import com.bridedex.tingba.net.rsp.NrReservePark;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestServer;

public class UserOrderDetailActivityTest extends ReserveTestCase {

    /** The order's detail, opened as the list and the reservation screens open it. */
    public static UserOrderDetailActivity open(String no) throws Exception {
        UserOrderDetailActivity d = Robolectric.buildActivity(UserOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserOrderDetailActivity.class).putExtra("order_no", no)).setup().get();
        // Waits until the screen shows the same order number, so the callers read a loaded order
        // and not an empty layout.
        waitFor(() -> no.equals(text(d, R.id.order_no)));
        return d;
    }

    private static String dialogText(int id) {
        // Reads a text from the latest dialog. The callers first wait until that dialog holds the
        // view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void countsDownAnUnpaidOrderAndPaysIt() throws Exception {
        withCar("13900405001", 0);
        NrReservePark r = book(104, 600, 1200);
        UserOrderDetailActivity d = open(r.getOrderNo());
        assertEquals("等待付款", text(d, R.id.order_status));
        // Two seconds on the clock let the countdown tick before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The pattern takes 14 or 15, because the seconds that pass can move the count across a
        // boundary.
        assertTrue(text(d, R.id.order_count_down_second).matches("剩余.*1[45].*自动取消订单"));
        // Exactly the deposit is added, so the balance covers the payment that the button makes.
        topUp(r.getDeposit());
        d.findViewById(R.id.to_pay).performClick();
        waitFor(() -> "等待停车".equals(text(d, R.id.order_status)));
    }

    @Test
    public void cancelsAPaidOrderWithItsRefund() throws Exception {
        withCar("13900405002", 0);
        UserOrderDetailActivity d = open(reserve(104, 1800, 2400));
        d.findViewById(R.id.cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.return_money) != null);
        // The refund that the cancel dialog offers for this booking is ￥3.00.
        assertEquals("￥3.00", dialogText(R.id.return_money));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Sure).performClick();
        waitFor(() -> "预约已取消".equals(text(d, R.id.order_status)));
    }

    @Test
    public void settlesAnOverrunAndPaysTheShortfall() throws Exception {
        withCar("13900405003", 0);
        String no = reserve(106, -3 * 3600 + 60, -3600);
        // The lock's report with the order number puts the order into the state where it waits to
        // be settled.
        lockUpload("C8:FD:19:00:01:06", 5, no);
        UserOrderDetailActivity d = open(no);
        assertEquals("等待结算", text(d, R.id.order_status));
        d.findViewById(R.id.settle).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.less_money) != null);
        // The dialog may write the yen sign as ¥, so it is changed to the full-width ￥ before the
        // comparison.
        assertEquals("￥10.00", dialogText(R.id.less_money).replace("¥", "￥"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Sure).performClick();
        Intent toRecharge = shadowOf(d).getNextStartedActivity();
        RechargeOrderActivity recharge = rechargeByAlipay(toRecharge);
        // The recharge screen's result carries its order number, and the test server marks that
        // order paid before the detail screen is given the result.
        TestServer.payRecharge(shadowOf(recharge).getResultIntent().getStringExtra("ThirdOrderNo"));
        shadowOf(d).receiveResult(toRecharge, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        waitFor(() -> "预约已完成".equals(text(d, R.id.order_status)));
        // Once the order is complete, the detail screen opens the exit voucher.
        assertEquals(OutVoucherActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navigatesToTheReservedSpace() throws Exception {
        withCar("13900405004", 0);
        UserOrderDetailActivity d = open(reserve(104, 3000, 3600));
        d.findViewById(R.id.nav_tv).performClick();
        // The first tap passes the space's coordinates as the "end" extra, and its latitude is
        // checked.
        CoordInfoBean end = (CoordInfoBean) shadowOf(d).getNextStartedActivity().getSerializableExtra("end");
        assertEquals(26.0791, end.getLatitude(), 1e-6);
        d.findViewById(R.id.start_nav_tv).performClick();
        // The navigator is started after the tap has been handled, so the test waits before it
        // reads the intent.
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals(BNavigatorActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
