/*
 * Checks exchanging goods for points on IntegralExchangeActivity and the rules screen. The static
 * exchange helper presses a goods row's exchange button, waits for the confirm dialog and presses
 * yes; MyWalletActivityTest reuses it. The test exchanges the first row once and follows the
 * effects: the result code, the points kept in preferences, the success dialog closing and the
 * server's points log. A second exchange of the same row must then fail for lack of points.
 */
package com.bridedex.tingba.user.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.dialog.ExchangeConfirmDialog;
import com.bridedex.tingba.dialog.ExchangeSuccessDialog;
import com.bridedex.tingba.user.IntegralInstructionActivity;
import com.bridedex.tingba.widget.DropDownListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IntegralExchangeActivityTest extends OldApiTestCase {

    /**
     * Only confirms the exchange: callers must wait for the outcome themselves, such as a success
     * dialog, a result code or a toast.
     */
    static void exchange(View goods) throws Exception {
        goods.findViewById(R.id.text_BtnExchange).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExchangeConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    /** Points: goods are exchanged after confirming while the points last (305 seeded: 200 spent, then too few); the rules show. */
    @Test
    public void exchangePointsAndRules() throws Exception {
        String phone = "13901000001";
        oldLogin(phone);
        IntegralExchangeActivity a = Robolectric.buildActivity(IntegralExchangeActivity.class).setup().get();
        DropDownListView list = (DropDownListView) a.findViewById(R.id.ddlist);
        waitFor(() -> list.findViewById(R.id.text_BtnExchange) != null);
        // Picks the child for the first data row: children are counted from the first visible
        // position, so header count minus that position skips the headers; for example, one header
        // with position 0 on screen gives child 1.
        View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("洗车代金券20元", ((TextView) first.findViewById(R.id.text_Name)).getText().toString());
        exchange(first);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog);
        assertEquals(65520, shadowOf(a).getResultCode());
        // 305 points minus the 200 this voucher costs leaves 105, stored under "integral" in the
        // "user" preferences.
        assertEquals(105, a.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("integral", 0));
        // Running the main looper two seconds ahead must let the success dialog close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        exchange(first);
        // 105 points are fewer than the 200 needed, so the same row now only gives the refusal
        // toast.
        waitFor(() -> "积分不足".equals(toast()));
        JSONObject spent = call(false, "getIntegralLog", phone, "0").getJSONArray("list").getJSONObject(0);
        // Newest log entry (first item of page "0"): its type and integral together must read -200
        // after the mark and a space.
        assertEquals("洗车代金券20元 -200", spent.getString("mark") + " " + spent.getString("type") + spent.getInt("integral"));
        IntegralInstructionActivity rules = Robolectric.buildActivity(IntegralInstructionActivity.class).setup().get();
        assertTrue(((TextView) rules.findViewById(R.id.text_Part2)).getText().toString().contains("5积分"));
    }
}
