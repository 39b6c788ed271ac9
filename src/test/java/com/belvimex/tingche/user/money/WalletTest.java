package com.belvimex.tingche.user.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.belvimex.bihutingche.R;
import com.belvimex.bihutingche.wxapi.WXPayEntryActivity;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpRechargeOrderGen;
import com.bridedex.tingba.net.param.NpUserBalance;
import com.bridedex.tingba.net.rsp.NrRechargeOrder;
import com.bridedex.tingba.net.rsp.NrUserBalance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.TestServer;

public class WalletTest extends AppTestCase {

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text_Toast)).getText().toString();
    }

    static void giveMoney(int fen) throws Exception {
        NpRechargeOrderGen np = new NpRechargeOrderGen();
        np.setRechargeType(1);
        np.setMoney(fen);
        TestServer.payRecharge(((NrRechargeOrder) send(np).returnObject).getOrderNo());
    }

    @Test
    public void walletShowsBalance() throws Exception {
        login("13900510001");
        giveMoney(1250);
        UserMoneyActivity a = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        TextView money = (TextView) a.findViewById(R.id.my_money);
        waitFor(() -> money.getText().toString().equals("12.50"));
    }

    @Test
    public void rechargeByAlipayOrWechatStaysUnpaid() throws Exception {
        login("13900510002");
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((TextView) r.findViewById(R.id.edit_text)).setText("12.5");
        r.findViewById(R.id.ok).performClick();
        RechargeOrderActivity o = Robolectric.buildActivity(RechargeOrderActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
        assertEquals("￥12.50", ((TextView) o.findViewById(R.id.money_num)).getText().toString());
        o.findViewById(R.id.ok).performClick();
        waitFor(() -> "支付失败(用户取消)".equals(toast()));
        o.findViewById(R.id.wechat_layout).performClick();
        o.findViewById(R.id.ok).performClick();
        Intent[] wx = new Intent[1];
        waitFor(() -> (wx[0] = shadowOf(o).getNextStartedActivity()) != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup();
        assertEquals("支付失败(已取消)", toast());
        assertEquals(0, ((NrUserBalance) send(new NpUserBalance()).returnObject).getMoney());
    }
}
