/*
 * Tests the list of reservable spaces. The first test opens it from the parking home screen and
 * waits for 9 rows. Choosing the last start hour reloads the list, and tapping a row then brings
 * the two-hour advance message. A destination returned from the search screen reloads the list
 * sorted around it, and startMe with one park lists only that park's 4 rows. The second test shows
 * that an unfinished order blocks a new one, both from the detail screen's save and from a tap in
 * the list, and that confirming opens the existing order.
 */
package com.belvimex.tingche.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.dialog.ConfirmDialog2;
import com.bridedex.tingba.function.parking.ParkingMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ReserveParkListActivityTest extends ReserveTestCase {

    /**
     * A new row view is built from the adapter each time, so it shows the adapter's current data
     * rather than what is on screen.
     */
    private static String row(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void listsSpacesNearMeNearADestinationAndInAPark() throws Exception {
        login("13900401001");
        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        waitFor(() -> true);
        main.findViewById(R.id.park_order).performClick();
        ReserveParkListActivity list = Robolectric.buildActivity(ReserveParkListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.parking_lot_list);
        waitFor(() -> lv.getAdapter().getCount() == 9);
        assertEquals("于山 P-07", row(lv, 1, R.id.name));

        // a start time from the hour list: the last, 23:00, is more than two hours ahead (the phone's clock stands at 10:00)
        list.findViewById(R.id.select_start_time).performClick();
        ListView times = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.time_list);
        int last = times.getAdapter().getCount() - 1;
        // The position is given along with a fresh view of the last row and an id of 0.
        times.performItemClick(times.getAdapter().getView(last, null, times), last, 0);
        waitFor(() -> lv.getAdapter().getCount() == 9);
        // After the reload, the row's status field shows 1.
        assertEquals("1", row(lv, 1, R.id.status_tv));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        assertEquals("只能提前2个小时预约", toast());

        // a destination from the search screen: 东街口 comes first
        list.findViewById(R.id.titlebar_title).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        CoordInfoBean dest = new CoordInfoBean();
        dest.setLatitude(26.0866);
        dest.setLongitude(119.2989);
        dest.setAddr("东街口");
        // The search screen's result is delivered by hand with the destination bean as the "bean"
        // extra.
        shadowOf(list).receiveResult(search, 160023, new Intent().putExtra("bean", dest));
        waitFor(() -> lv.getAdapter().getCount() == 9 && row(lv, 1, R.id.name).startsWith("东街口"));

        // one park's spaces
        ParkBean park = new ParkBean();
        park.setParkID(2);
        park.setParkName("五一广场停车场");
        // tapSpace passes no park; passing one narrows the list to that park's spaces.
        ReserveParkListActivity.startMe(main, fuzhouCentre(), park);
        ReserveParkListActivity inPark = Robolectric.buildActivity(ReserveParkListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView plv = (ListView) inPark.findViewById(R.id.parking_lot_list);
        waitFor(() -> plv.getAdapter().getCount() == 4);
    }

    @Test
    public void anUnfinishedOrderBlocksANewOneAndOpensIt() throws Exception {
        withCar("13900401002", 0);
        ReserveParkDetailActivity d = openSpace(1);
        // The order is made after the detail screen is open but before save, so save meets an
        // unfinished order.
        String no = reserve(106, 3600, 7200);
        pickTimes(d);
        selectCar(d);
        d.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The dialog's yes button opens the existing order, not a new one.
        assertEquals(no, shadowOf(d).getNextStartedActivity().getStringExtra("order_no"));

        ReserveParkListActivity list = tapSpace(1);
        // isShowing is checked as well, because the ConfirmDialog2 from the save step may still be
        // the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2 && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(no, shadowOf(list).getNextStartedActivity().getStringExtra("order_no"));
    }
}
