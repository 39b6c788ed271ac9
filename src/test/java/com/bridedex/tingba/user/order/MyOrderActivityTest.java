package com.bridedex.tingba.user.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.bihutingche.wxapi.WXPayEntryActivity;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.dialog.RetOrderSuccessDialog;
import com.bridedex.tingba.function.services.OrderPayActivity;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.TestServer;

public class MyOrderActivityTest extends OldApiTestCase {

    static DropDownListView list(MyOrderActivity a, String tab) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tab);
        return f == null ? null : (DropDownListView) f.getView().findViewById(R.id.dropDownListView);
    }

    static String row(DropDownListView list, int row, int... ids) {
        String s = "";
        for (int id : ids)
            s += ((TextView) list.getChildAt(list.getHeaderViewsCount() + row).findViewById(id)).getText() + " ";
        return s.trim();
    }

    /** 去付款 on the unpaid tab's first order, paid by Alipay or WeChat as {@link #pay} does. */
    public static String payUnpaid(MyOrderActivity a, boolean wechat) throws Exception {
        waitFor(() -> list(a, "UnpayFragment").findViewById(R.id.text_BtnPay) != null);
        list(a, "UnpayFragment").findViewById(R.id.text_BtnPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pay(Robolectric.buildActivity(OrderPayActivity.class, started(a, OrderPayActivity.class)).setup().get(), wechat);
    }

    /**
     * Pays on the pay screen by Alipay or WeChat: the order's number reaches the stand-in (for WeChat as the prepay id of the server's
     * unified order, which checks the amount) and the screen shows its answer, not paid. Gives what the stand-in was asked.
     */
    public static String pay(OrderPayActivity pay, boolean wechat) throws Exception {
        if (wechat)
            pay.findViewById(R.id.layout_CheckWechatPay).performClick();
        pay.findViewById(R.id.text_BtnPay).performClick();
        TextView status = (TextView) pay.findViewById(R.id.text_Status);
        if (wechat) {
            Intent[] wx = new Intent[1];
            waitFor(() -> (wx[0] = shadowOf(pay).getNextStartedActivity()) != null);
            Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup();
            assertEquals("未支付（已取消）", status.getText().toString());
        } else {
            waitFor(() -> "未支付（用户取消）".equals(status.getText().toString()));
        }
        String no = ((TextView) pay.findViewById(R.id.text_OrderNo)).getText().toString().replace("订单号：", "");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(wechat ? "WXAPI" : "PayTask");
        String asked = logs.get(logs.size() - 1).msg;
        assertTrue(asked, asked.contains(wechat ? "prepay id wx" + no : "out_trade_no=\"" + no + "\""));
        return asked;
    }

    /** Old orders: the unpaid tab lists the unpaid order, whose 去付款 pays it (not paid here) by Alipay and by WeChat; the refund tab lists refunds asked and done, and a pending one explains itself. */
    @Test
    public void unpaidAndRefunded() throws Exception {
        String phone = "13901000001";
        oldLogin(phone);
        JSONArray coupons = call(false, "getMyGroupSn", phone, "").getJSONArray("list");
        for (int i = 0; i < coupons.length(); i++)
            if (coupons.getJSONObject(i).getInt("status") == 0)
                call(true, "retOrder", phone, coupons.getJSONObject(i).getString("orderId"), "买多了，用不完");
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity a = c.get();
        waitFor(() -> list(a, "UnpayFragment").findViewById(R.id.text_Title) != null);
        assertEquals("四轮定位 1张    价值：49元", row(list(a, "UnpayFragment"), 0, R.id.text_Title, R.id.text_PriceAndAmount));
        String no = call(false, "getOrder", phone, "1", "").getJSONArray("list").getJSONObject(0).getString("orderId");
        String alipay = payUnpaid(a, false);
        assertTrue(alipay, alipay.contains("out_trade_no=\"" + no + "\"&subject=\"四轮定位\""));
        assertTrue(alipay, alipay.contains("partner=\"0000000000\"") && alipay.contains("total_fee=\"49.00\""));
        payUnpaid(a, true);
        a.findViewById(R.id.btn_Ret).performClick();
        waitFor(() -> list(a, "RetFragment") != null && list(a, "RetFragment").findViewById(R.id.text_Status) != null);
        DropDownListView refunds = list(a, "RetFragment");
        assertEquals("空调清洗杀菌 退款中", row(refunds, 0, R.id.text_Title, R.id.text_Status));
        assertEquals("精致洗车套餐 已退款", row(refunds, 1, R.id.text_Title, R.id.text_Status));
        refunds.performItemClick(null, refunds.getHeaderViewsCount(), 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RetOrderSuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Sure).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // turned, the screen shows one tab, the unpaid one it opens on, and not a second copy on top
        c.recreate();
        assertEquals(1, shown((ViewGroup) c.get().findViewById(R.id.layout_Fragment)));
    }

    /** Leaving the orders before either tab's list arrives: the late replies find their tabs gone and change nothing. */
    @Test
    public void leftBeforeTheListsArrive() throws Exception {
        oldLogin("13901000002");
        TestServer.slow(() -> {
            ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
            c.get().findViewById(R.id.btn_Ret).performClick();
            c.pause().stop().destroy();
        });
        waitFor(() -> ShadowLog.getLogsForTag("UnpayFragment").size() + ShadowLog.getLogsForTag("RetFragment").size() == 2);
    }
}
