/*
 * Checks the monthly spending screen: the amount spent and the bar sized against the user's
 * heaviest month. open builds the screen and waits until the bar view is added. A second user with
 * no spending must show 0, and the two record screens only need to start.
 */
package com.bridedex.tingba.user.consumption;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.util.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyConsumptionActivityTest extends OldApiTestCase {

    static MyConsumptionActivity open() throws Exception {
        MyConsumptionActivity a = Robolectric.buildActivity(MyConsumptionActivity.class).setup().get();
        // The bar is added to the frame layout after the data arrives, so the wait ends when it is
        // present.
        waitFor(() -> ((FrameLayout) a.findViewById(R.id.framelayout)).getChildCount() == 1);
        return a;
    }

    /** This month's spending and its bar against the user's heaviest month; nothing spent shows 0; the record screens start. */
    @Test
    public void monthlySpending() throws Exception {
        oldLogin("13901000001");
        MyConsumptionActivity a = open();
        assertEquals("88", ((TextView) a.findViewById(R.id.text_Pay)).getText().toString());
        int bar = ((FrameLayout) a.findViewById(R.id.framelayout)).getChildAt(0).getLayoutParams().width;
        int max = call(false, "getMyPay", "13901000001").getInt("max");
        // The bar is 230 dp in pixels scaled by 88 / max and truncated; for example, a max of 176
        // gives half of 230 dp.
        assertEquals((int) (StringUtils.Dp2Px(a, 230) * 88.0 / max), bar);
        oldLogin("13901004001");
        // A user who has spent nothing sees "0" as the info amount.
        assertEquals("0", ((TextView) open().findViewById(R.id.text_InfoPay)).getText().toString());
        Robolectric.buildActivity(ParkRecordActivity.class).setup();
        Robolectric.buildActivity(UpkeepRecordActivity.class).setup();
    }
}
