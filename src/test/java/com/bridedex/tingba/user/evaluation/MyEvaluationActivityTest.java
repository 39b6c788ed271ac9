/*
 * Drives the rating flow from the user's ratings list to the group-purchase rating screen under
 * Robolectric, after an old-API login. state() reads a row's rating label, counting rows past the
 * list's header views. Tapping the unrated row starts the rating screen for a result. The test
 * builds that screen from the captured intent, submits three stars and hands the result code back
 * to the list itself. It then checks the toast, the relabelled row, the server's points log, and
 * that a second submit is refused.
 */
package com.bridedex.tingba.user.evaluation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.widget.ColoredRatingBar;
import com.bridedex.tingba.widget.DropDownListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class MyEvaluationActivityTest extends OldApiTestCase {

    /**
     * Row numbers count data rows only: with one header view, row 0 is child 1.
     */
    static TextView state(DropDownListView list, int row) {
        return (TextView) list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.text_Evaluation);
    }

    /** My ratings: the used coupon's order is rated with the stars chosen, once, and earns 5 points. */
    @Test
    public void rateGroupPurchase() throws Exception {
        String phone = "13901000001";
        oldLogin(phone);
        MyEvaluationActivity a = Robolectric.buildActivity(MyEvaluationActivity.class).setup().get();
        DropDownListView list = (DropDownListView) a.findViewById(R.id.ddlist);
        // Needs at least two data rows beyond the headers before both labels can be read.
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);
        assertEquals("待评价 已评价", state(list, 0).getText() + " " + state(list, 1).getText());
        // The already-rated row is tapped first; the queue checks below show that this tap starts
        // nothing.
        state(list, 1).performClick();
        state(list, 0).performClick();
        // Robolectric queues a start-for-result both as a result request and as a plain start. The
        // plain copy is drained next, so an empty queue afterwards means only one screen was
        // started.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // Building from the captured intent gives the rating screen the same extras the list sent.
        GroupEvaluationActivity rate = Robolectric.buildActivity(GroupEvaluationActivity.class, started.intent).setup().get();
        assertEquals("精致洗车套餐 58", ((TextView) rate.findViewById(R.id.text_GroupName)).getText() + " "
                + ((TextView) rate.findViewById(R.id.text_Cost)).getText());
        ((ColoredRatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        rate.findViewById(R.id.btn_Commit).performClick();
        waitFor(rate::isFinishing);
        assertEquals("评价成功，获得5积分", toast());
        // The list and rating screens are built separately, so the test delivers the result
        // itself; the relabel awaited next comes after this delivery.
        shadowOf(a).receiveResult(started.intent, shadowOf(rate).getResultCode(), null);
        waitFor(() -> "已评价".equals(state(list, 0).getText().toString()));
        JSONObject log = call(false, "getIntegralLog", phone, "0").getJSONArray("list").getJSONObject(0);
        assertEquals("评价团购 +5", log.getString("title") + " " + log.getString("type") + log.getInt("integral"));
        // Submitting again from the finished screen must come back as the server's refusal toast.
        rate.findViewById(R.id.btn_Commit).performClick();
        waitFor(() -> "您已评价过该团购".equals(toast()));
    }
}
