/*
 * Tests an owner's open periods for one lot, in a fixed time zone, reached from the lot at row 3
 * of the owner's list. It re-saves the all-day period unchanged and checks that the server keeps
 * its midnight end. It then adds an 08:00–12:00 closed period on two weekdays, reopens it and
 * deletes it. Each edit screen hands its result back to the period list by hand, and the list is
 * waited on until it reloads.
 */
package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpMyParkingLotDetail;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PeriodSetActivityTest extends AppTestCase {
    /**
     * The default zone is JVM-wide, so it is captured when the test is built and put back after
     * each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void addEditAndDeleteAnOpenPeriod() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the phone's zone in Fuzhou
        login("13800000001");
        UserMyParkingLotDetailActivity d = OwnerSupport.detail(3);
        d.findViewById(R.id.period_layout).performClick();
        PeriodListActivity l = Robolectric.buildActivity(PeriodListActivity.class, started(d, PeriodListActivity.class)).setup().get();
        ListView list = (ListView) l.findViewById(R.id.period_list);
        // A row reads time, days and status joined by "|", as built by row().
        assertEquals("00:00:00-24:00:00|星期日,星期一,星期二,星期三,星期四,星期五,星期六|已开放", row(list, 0));
        // saved again as it is, the all-day period (its end picked as 00:00) still ends at midnight
        list.performItemClick(null, 0, 0);
        // Saving the unchanged period leaves the count at one.
        save(l, open(l), 1);
        NpMyParkingLotDetail np = new NpMyParkingLotDetail();
        np.setParkPointId(106);
        // The server still stores the end as 24:00:00, though the picker showed 00:00.
        assertEquals("24:00:00", ((NrMyParkingLotDetail) send(np).returnObject).getList().get(0).getEndTime());

        l.findViewById(R.id.btn_titlebar_right).performClick();
        PeriodSetActivity s = open(l);
        s.findViewById(R.id.open_time_layout).performClick();
        // Each pair gives a side of the time picker and its hour, so the period is set to
        // 08:00–12:00.
        for (int[] t : new int[][] {{R.id.section_left, 8}, {R.id.section_right, 12}}) {
            ViewGroup side = (ViewGroup) s.findViewById(t[0]);
            ((NumberPicker) side.findViewById(R.id.hour)).setValue(t[1]);
            ((NumberPicker) side.findViewById(R.id.min)).setValue(0);
        }
        // btnSubmit confirms the picked times; the days are chosen after.
        s.findViewById(R.id.btnSubmit).performClick();
        s.findViewById(R.id.day_select_layout).performClick();
        IntentForResult days = shadowOf(s).getNextStartedActivityForResult();
        DaySelectActivity ds = Robolectric.buildActivity(DaySelectActivity.class, days.intent).setup().get();
        // Wednesday is tapped before Monday, yet the row lists them in week order as 星期一,星期三.
        ds.findViewById(R.id.week_3_layout).performClick();
        ds.findViewById(R.id.week_1_layout).performClick();
        ds.findViewById(R.id.btn_titlebar_right).performClick();
        // The day picker's result is handed back by hand, as with every screen started here.
        shadowOf(s).receiveResult(days.intent, shadowOf(ds).getResultCode(), shadowOf(ds).getResultIntent());
        OwnerSupport.pickStatus(s, R.id.not_open_status);
        save(l, s, 2);
        assertEquals("08:00:00-12:00:00|星期一,星期三|未开放", row(list, 1));

        list.performItemClick(null, 1, 0);
        PeriodSetActivity e = open(l);
        OwnerSupport.pickStatus(e, R.id.open_status);
        save(l, e, 2);
        // The count stays at two after this edit, so save() does not prove the reload; the row
        // text is waited on instead.
        waitFor(() -> "08:00:00-12:00:00|星期一,星期三|已开放".equals(row(list, 1)));
        list.performItemClick(null, 1, 0);
        PeriodSetActivity del = open(l);
        // The delete button itself sends the delete and finishes the screen, so save() only hands
        // back the result.
        del.findViewById(R.id.period_del).performClick();
        save(l, del, 1);
    }

    private static PeriodSetActivity open(Activity list) {
        return Robolectric.buildActivity(PeriodSetActivity.class, shadowOf(list).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Saves (a delete has already been sent), hands the result back to the list and waits for it to reload with this many periods. */
    private static void save(PeriodListActivity l, PeriodSetActivity s, int periods) throws Exception {
        // A screen already finishing after a delete is not tapped again.
        if (!s.isFinishing())
            s.findViewById(R.id.btn_titlebar_right).performClick();
        waitFor(s::isFinishing);
        // getNextStartedActivityForResult takes the queued intent, so the next open() peeks the
        // one started after it.
        shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivityForResult().intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        ListView list = (ListView) l.findViewById(R.id.period_list);
        waitFor(() -> list.getAdapter().getCount() == periods);
    }

    private static String row(ListView list, int position) {
        android.view.View v = OwnerSupport.row(list, position);
        return ((TextView) v.findViewById(R.id.period_time)).getText() + "|" + ((TextView) v.findViewById(R.id.period_day)).getText()
                + "|" + ((TextView) v.findViewById(R.id.period_status)).getText();
    }
}
