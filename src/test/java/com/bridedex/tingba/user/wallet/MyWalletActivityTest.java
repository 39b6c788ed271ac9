/*
 * Tests the wallet screen, whose tabs are fragments tagged GrouponFragment, IntegralFragment and
 * VouchersFragment. Three helpers support it: row scrolls a ListView until a row with a given text
 * shows, tab waits until a tab's list has a row loaded, and text reads a TextView. The first test
 * goes from coupons to the detail and refund screens, exchanges 100 points through
 * IntegralExchangeActivity, hands the result back and checks the points, the log and the new
 * voucher, then recreates the activity. The second test leaves the wallet while the server is slow
 * and waits for the log lines the late replies write.
 */
package com.bridedex.tingba.user.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import stubs.server.TestServer;

public class MyWalletActivityTest extends OldApiTestCase {

    /** The row of a list showing this text (scrolled into view). */
    static View row(ListView list, int id, String text) throws Exception {
        // Each pass selects the next position and idles the list's main looper so newly placed
        // children exist before they are searched; for a list of 5 rows with no match, the pass at
        // position 5 fails the assertion.
        for (int at = 0; ; at++) {
            list.setSelection(at);
            shadowOf(list.getContext().getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                // Children without a view of this id give null and are skipped.
                TextView t = (TextView) list.getChildAt(i).findViewById(id);
                if (t != null && t.getText().toString().equals(text)) return list.getChildAt(i);
            }
            assertTrue("no row " + text, at < list.getCount());
        }
    }

    /**
     * Waits until the tagged fragment exists and its list (the view with id list) holds at least
     * one view with id text_Title, then returns the fragment's root view.
     */
    static View tab(MyWalletActivity a, String tag, int list) throws Exception {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(list).findViewById(R.id.text_Title) != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Old wallet: coupons open their detail and refund; points show with their log and exchange; vouchers bought with points list. */
    @Test
    public void couponsPointsAndVouchers() throws Exception {
        oldLogin("13901000001");
        ActivityController<MyWalletActivity> c = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity a = c.get();
        // The coupons tab is read without a click, as the wallet opens on it.
        ListView coupons = (ListView) tab(a, "GrouponFragment", R.id.dropDownListView).findViewById(R.id.dropDownListView);
        View usable = row(coupons, R.id.text_Title, "空调清洗杀菌");
        assertEquals("申请退款", text(usable, R.id.text_BtnRet));
        coupons.performItemClick(usable, coupons.getPositionForView(usable), 0);
        // getNextStartedActivity takes the start off Robolectric's queue, so later checks see only
        // newer starts.
        assertEquals(GrouponDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        usable.findViewById(R.id.text_BtnRet).performClick();
        // Polls with peek so the start stays queued for the next line to take.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(RetOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_Integral).performClick();
        View points = tab(a, "IntegralFragment", R.id.ddlist);
        assertEquals("305", text(points, R.id.text_AllIntegral));
        points.findViewById(R.id.text_BtnExchange).performClick();
        // The exchange screen was started for a result; Robolectric does not run started
        // activities, so its intent is rebuilt into a real activity below.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        IntegralExchangeActivity exchange = Robolectric.buildActivity(IntegralExchangeActivity.class, started.intent).setup().get();
        waitFor(() -> exchange.findViewById(R.id.text_Name) != null);
        IntegralExchangeActivityTest.exchange(row((ListView) exchange.findViewById(R.id.ddlist), R.id.text_Name, "停车抵用券10元"));
        // 65520 is the result the exchange screen sets on success, the same code
        // IntegralExchangeActivityTest checks.
        waitFor(() -> shadowOf(exchange).getResultCode() == 65520);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The result is handed back to the wallet by hand; the points tab must then show 305 minus
        // the 100 this voucher costs, 205.
        shadowOf(a).receiveResult(started.intent, 65520, null);
        waitFor(() -> "205".equals(text(points, R.id.text_AllIntegral)) && points.findViewById(R.id.text_Title) != null);
        assertEquals("-100", text(row((ListView) points.findViewById(R.id.ddlist), R.id.text_Mark, "停车抵用券10元"), R.id.text_Integral));
        a.findViewById(R.id.btn_Vouchers).performClick();
        View voucher = tab(a, "VouchersFragment", R.id.dropDownListView);
        assertEquals("停车抵用券10元 价值：10元", text(voucher, R.id.text_Title) + " " + text(voucher, R.id.text_Price));
        // Only the form of the code is checked: the label followed by exactly ten digits.
        assertTrue(text(voucher, R.id.text_SnCode).matches("兑换码：\\d{10}"));
        // turned, the screen shows one tab, the coupons it opens on, and not a second copy on top
        c.recreate();
        assertEquals(1, shown((ViewGroup) c.get().findViewById(R.id.layout_Fragment)));
    }

    /** Leaving the wallet before its tabs' lists arrive: the late replies find their tabs gone and change nothing. */
    @Test
    public void leftBeforeTheListsArrive() throws Exception {
        oldLogin("13901000002");
        // Inside TestServer.slow the replies come late, so all three tabs are opened and the
        // activity is destroyed while their requests are still pending.
        TestServer.slow(() -> {
            ActivityController<MyWalletActivity> c = Robolectric.buildActivity(MyWalletActivity.class).setup();
            c.get().findViewById(R.id.btn_Integral).performClick();
            c.get().findViewById(R.id.btn_Vouchers).performClick();
            c.pause().stop().destroy();
        });
        // Counts entries across the three fragments' log tags together, so only the total of four
        // matters, not how it splits between tabs.
        waitFor(() -> ShadowLog.getLogsForTag("GrouponFragment").size() + ShadowLog.getLogsForTag("VouchersFragment").size()
                + ShadowLog.getLogsForTag("IntegralFragment").size() == 4);
    }
}
