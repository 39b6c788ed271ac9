/*
 * Tests the wallet screens against the test server, and its helpers set up money and records
 * without the UI. giveMoney makes a recharge order for a sum in fen and marks it paid on the
 * server. withdraw makes withdrawals of 100 fen each. pagedList waits for the first page of 20
 * rows and loads the 21st through the footer. The tests cover the balance display, a recharge that
 * is cancelled, a withdrawal with a limit and a confirm step, and the paged histories. Each test
 * uses its own phone number, so balances do not carry over between tests.
 */
package com.belvimex.tingche.user.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.bihutingche.wxapi.WXPayEntryActivity;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpRechargeOrderGen;
import com.bridedex.tingba.net.param.NpUserBalance;
import com.bridedex.tingba.net.param.NpUserComsume;
import com.bridedex.tingba.net.rsp.NrRechargeOrder;
import com.bridedex.tingba.net.rsp.NrUserBalance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestServer;

public class WalletTest extends AppTestCase {

    static void giveMoney(int fen) throws Exception {
        NpRechargeOrderGen np = new NpRechargeOrderGen();
        // The recharge order is made for the given sum in fen, then TestServer marks it paid,
        // which adds the sum to the logged-in user's balance.
        np.setRechargeType(1);
        np.setMoney(fen);
        TestServer.payRecharge(((NrRechargeOrder) send(np).returnObject).getOrderNo());
    }

    static int balance() throws Exception {
        return ((NrUserBalance) send(new NpUserBalance()).returnObject).getMoney();
    }

    static void withdraw(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            NpUserComsume np = new NpUserComsume();
            // Each withdrawal is 100 fen, shown as 1.00 in the records.
            np.setMoney(100);
            np.setConsumeType(2);
            send(np);
        }
    }

    /** The paged list once its first 20 rows and, after a tap on its "load more" footer, the 21st are there. */
    static ListView pagedList(Activity a) throws Exception {
        ListView lv = (ListView) a.findViewById(R.id.list);
        // The count comes from the wrapped adapter, so the header and the footer are left out. The
        // first page is exactly 20 rows.
        waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 20);
        ((View) lv.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
        // Since 21 rows come from the 21 records the callers make, the footer tap must fetch
        // exactly one more.
        waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 21);
        return lv;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void walletShowsBalance() throws Exception {
        login("13900510001");
        giveMoney(1250);
        UserMoneyActivity a = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        // 1250 fen is shown as 12.50, and it appears once the balance request returns.
        waitFor(() -> text(a.findViewById(R.id.my_money)).equals("12.50"));
        // The wallet opened with no caller hides its return button.
        assertFalse(a.findViewById(R.id.imgbtn_Return).isShown());
    }

    @Test
    public void rechargeByAlipayOrWechatStaysUnpaid() throws Exception {
        login("13900510002");
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((TextView) r.findViewById(R.id.edit_text)).setText("2.1");
        r.findViewById(R.id.ok).performClick();
        RechargeOrderActivity o = Robolectric.buildActivity(RechargeOrderActivity.class, started(r, RechargeOrderActivity.class)).setup().get();
        assertEquals("￥2.10", text(o.findViewById(R.id.money_num)));
        // Alipay is the method chosen when the screen opens. In the test it reports that the user
        // cancelled.
        o.findViewById(R.id.ok).performClick();
        waitFor(() -> "支付失败(用户取消)".equals(toast()));
        o.findViewById(R.id.wechat_layout).performClick();
        o.findViewById(R.id.ok).performClick();
        Intent[] wx = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since the lambda can
        // only read final locals.
        waitFor(() -> (wx[0] = shadowOf(o).getNextStartedActivity()) != null);
        // Building the WeChat callback screen from that intent makes it report the payment as
        // cancelled.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup();
        assertEquals("支付失败(已取消)", toast());
        // Neither cancelled payment reaches the server, so the balance stays 0.
        assertEquals(0, balance());
    }

    @Test
    public void withdrawAfterConfirm() throws Exception {
        login("13900510003");
        giveMoney(1000);
        UserMoneyActivity m = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        waitFor(() -> text(m.findViewById(R.id.my_money)).equals("10.00"));
        m.findViewById(R.id.cash).performClick();
        RecashActivity a = Robolectric.buildActivity(RecashActivity.class, started(m, RecashActivity.class)).setup().get();
        // The withdrawal screen shows the full balance, 10.00, as the sum that can be withdrawn.
        assertEquals("10.00", text(a.findViewById(R.id.income)));
        ((TextView) a.findViewById(R.id.edit)).setText("20");
        a.findViewById(R.id.ok).performClick();
        // 20 is over the 10.00 balance, so it is refused at once with a toast and no dialog.
        assertEquals("超出可提现金额", toast());
        ((TextView) a.findViewById(R.id.edit)).setText("4.18");
        a.findViewById(R.id.ok).performClick();
        // 4.18 is within the balance, so a confirm dialog opens, and its yes button sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_btn_yes).performClick();
        waitFor(() -> a.findViewById(R.id.review) != null);
        UserMoneyActivity after = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        // A fresh wallet screen reads the balance again: 10.00 - 4.18 = 5.82.
        waitFor(() -> text(after.findViewById(R.id.my_money)).equals("5.82"));
        a.findViewById(R.id.review).performClick();
        // The review link opens the record list with operate type 1, the same extra the record
        // test passes.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("EXTRA_OPERATE_TYPE", 0));
    }

    @Test
    public void withdrawalRecordsPagedWithDetail() throws Exception {
        login("13900510004");
        giveMoney(2100);
        // 2100 fen covers the 21 withdrawals of 1.00, so each one succeeds and makes a record for
        // the two pages.
        withdraw(21);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecashOrderListActivity.class).putExtra("EXTRA_OPERATE_TYPE", 1);
        RecashOrderListActivity a = Robolectric.buildActivity(RecashOrderListActivity.class, i).setup().get();
        ListView lv = pagedList(a);
        // Position 0 of the wrapped adapter is the list's header, so position 1 is the newest
        // record.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("审核中", text(row.findViewById(R.id.state)));
        row.findViewById(R.id.layout).performClick();
        RecashOrderListDetailActivity d = Robolectric.buildActivity(RecashOrderListDetailActivity.class, started(a, RecashOrderListDetailActivity.class)).setup().get();
        waitFor(() -> d.findViewById(R.id.examine_state) != null && text(d.findViewById(R.id.examine_state)).equals("审核中"));
        assertEquals("1.00", text(d.findViewById(R.id.balance)));
        // A record still under review has no remark, so the remark view is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.remark).getVisibility());
    }

    @Test
    public void balanceHistoryTwentyToAPage() throws Exception {
        login("13900510005");
        giveMoney(2000);
        // 20 withdrawals and the one recharge make 21 entries, one more than a page.
        withdraw(20);
        MoneyOrderListActivity a = Robolectric.buildActivity(MoneyOrderListActivity.class).setup().get();
        ListView lv = pagedList(a);
        assertEquals("-￥1.00", text(lv.getAdapter().getView(1, null, lv).findViewById(R.id.balance)));
        // The newest entry is a debit of 1.00 at position 1. The recharge of 20.00 is the oldest
        // and comes last, at position 21.
        assertEquals("+￥20.00", text(lv.getAdapter().getView(21, null, lv).findViewById(R.id.balance)));
    }
}
