package com.bridedex.tingba.user.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.dialog.RetOrderSuccessDialog;
import com.bridedex.tingba.function.services.OrderPayActivity;
import com.bridedex.tingba.widget.DropDownListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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

    /** Old orders: the unpaid tab lists the unpaid order, whose 去付款 pays it (not paid here); the refund tab lists refunds asked and done, and a pending one explains itself. */
    @Test
    public void unpaidAndRefunded() throws Exception {
        String phone = "13901000001";
        oldLogin(phone);
        JSONArray coupons = call(false, "getMyGroupSn", phone, "").getJSONArray("list");
        for (int i = 0; i < coupons.length(); i++)
            if (coupons.getJSONObject(i).getInt("status") == 0)
                call(true, "retOrder", phone, coupons.getJSONObject(i).getString("orderId"), "买多了，用不完");
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(() -> list(a, "UnpayFragment").findViewById(R.id.text_Title) != null);
        assertEquals("四轮定位 1张    价值：49元", row(list(a, "UnpayFragment"), 0, R.id.text_Title, R.id.text_PriceAndAmount));
        list(a, "UnpayFragment").findViewById(R.id.text_BtnPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, started(a, OrderPayActivity.class)).setup().get();
        pay.findViewById(R.id.text_BtnPay).performClick();
        waitFor(() -> "未支付（用户取消）".equals(((TextView) pay.findViewById(R.id.text_Status)).getText().toString()));
        String no = call(false, "getOrder", phone, "1", "").getJSONArray("list").getJSONObject(0).getString("orderId");
        assertEquals("订单号：" + no, ((TextView) pay.findViewById(R.id.text_OrderNo)).getText().toString());
        a.findViewById(R.id.btn_Ret).performClick();
        waitFor(() -> list(a, "RetFragment") != null && list(a, "RetFragment").findViewById(R.id.text_Status) != null);
        DropDownListView refunds = list(a, "RetFragment");
        assertEquals("空调清洗杀菌 退款中", row(refunds, 0, R.id.text_Title, R.id.text_Status));
        assertEquals("精致洗车套餐 已退款", row(refunds, 1, R.id.text_Title, R.id.text_Status));
        refunds.performItemClick(null, refunds.getHeaderViewsCount(), 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RetOrderSuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Sure).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
