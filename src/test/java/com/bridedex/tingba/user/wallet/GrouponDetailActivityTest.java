/*
 * Logs in, reads the user's coupons from the server and takes one with status 0. It opens
 * GrouponDetailActivity by that coupon's id, checks the loaded fields and the copy action, then
 * builds RetOrderActivity from the same bean to ask for a refund. The server's list is read again
 * to confirm the coupon's new status. Finally a second commit on the same screen must be refused.
 */
package com.bridedex.tingba.user.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.bean.WalletGrouponBean;
import com.bridedex.tingba.dialog.RetOrderSuccessDialog;
import com.bridedex.tingba.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class GrouponDetailActivityTest extends OldApiTestCase {

    /** A usable coupon (as the coupons tab lists it): its detail shows the code, which copies; its refund is asked with a cause. */
    @Test
    public void couponDetailCopyAndRefund() throws Exception {
        String phone = "13901000001";
        oldLogin(phone);
        WalletGrouponBean coupon = null;
        // Keeps the last coupon with status 0 in the reply, so with several usable ones the later
        // one is tested; with none, coupon stays null and getId below throws a
        // NullPointerException.
        for (WalletGrouponBean b : JsonUtils.getMyWalletGroup(call(false, "getMyGroupSn", phone, "").toString()))
            if (b.getStatus() == 0) coupon = b;
        GrouponDetailActivity detail = Robolectric.buildActivity(GrouponDetailActivity.class, new Intent().putExtra("id", coupon.getId())).setup().get();
        TextView code = (TextView) detail.findViewById(R.id.text_Code);
        // The code view fills in only after the detail loads, so the test polls until it has text
        // before reading code, title and price together.
        waitFor(() -> code.length() > 0);
        assertEquals("8230117046 空调清洗杀菌 总价：88元", code.getText() + " " + ((TextView) detail.findViewById(R.id.text_Title)).getText()
                + " " + ((TextView) detail.findViewById(R.id.text_Price)).getText());
        // Menu item id 1 is the copy action, as the clipboard and toast checks right after it
        // show.
        detail.onContextItemSelected(new RoboMenuItem(1));
        assertEquals("8230117046", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪贴板", toast());
        // The refund screen is built directly with the coupon bean under the "bean" extra, not
        // started from the detail screen.
        RetOrderActivity ret = Robolectric.buildActivity(RetOrderActivity.class, new Intent().putExtra("bean", coupon)).setup().get();
        ret.findViewById(R.id.text_Cause_2).performClick();
        ret.findViewById(R.id.btn_Commit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RetOrderSuccessDialog);
        // By the time the success dialog is up, the refund screen has already set result code
        // 556601.
        assertEquals(556601, shadowOf(ret).getResultCode());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Sure).performClick();
        assertTrue(ret.isFinishing());
        String id = coupon.getId();
        // The coupon is found again by id in a fresh list, and the server now reports it with
        // status 3.
        assertEquals(3, JsonUtils.getMyWalletGroup(call(false, "getMyGroupSn", phone, "").toString()).stream()
                .filter(b -> b.getId().equals(id)).findFirst().get().getStatus());
        ret.findViewById(R.id.btn_Commit).performClick();
        // waitFor is used because the refusal toast shows only after the request returns.
        waitFor(() -> "该订单不能退款".equals(toast()));
    }
}
