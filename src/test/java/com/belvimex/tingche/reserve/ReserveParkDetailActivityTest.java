/*
 * Tests a reservable space's detail screen. The first test checks the name, the hours, one network
 * image, the price-table link for space 104, and the map screen centred on the space. The second
 * rejects a start before now, then picks the offered times and adds a new car through the select
 * and edit screens, handing each result back by hand. A start three hours later is refused by the
 * server. The third checks that a roadside space also shows one picture.
 */
package com.belvimex.tingche.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.baidu.mapapi.map.MapView;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.carport.UserCarportEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReserveParkDetailActivityTest extends ReserveTestCase {

    @Test
    public void showsImagesPriceTableAndLocation() throws Exception {
        login("13900402001");
        ReserveParkDetailActivity d = openSpace(1);
        assertEquals("于山 P-07", text(d, R.id.parking_lot_name));
        assertEquals("00:00-24:00", text(d, R.id.parking_lot_time));
        ViewPager pager = (ViewPager) d.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        ImageView image = (ImageView) pager.getChildAt(0);
        // Like the image viewer's test: the drawable must exist and must not come from a resource.
        waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);

        d.findViewById(R.id.park_price_table_layout).performClick();
        // Row 1 is space 104, as the price page path shows.
        assertTrue(shadowOf(d).getNextStartedActivity().getStringExtra("url").endsWith("/page/price/104"));

        d.findViewById(R.id.parking_lot_addr_layout).performClick();
        ParkingLotLocationActivity map = Robolectric.buildActivity(ParkingLotLocationActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        // The latitude is compared within 1e-6 degrees.
        assertEquals(26.0791, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void choosesTimesAndAddsACar() throws Exception {
        login("13900402002");
        ReserveParkDetailActivity d = openSpace(1);
        d.findViewById(R.id.parking_lot_start).performClick();
        // The start picker is open, so its hour wheel is found through the activity.
        NumberPicker hour = (NumberPicker) d.findViewById(R.id.hour);
        // One hour before the offered start lies before now and is rejected with a toast.
        hour.setValue(hour.getValue() - 1);
        d.findViewById(R.id.btnSubmit).performClick();
        assertEquals("开始时间不能小于当前时间", toast());
        // The wheel is put back on the offer; pickTimes then reopens and accepts both pickers.
        hour.setValue(hour.getValue() + 1);
        pickTimes(d);
        // Both times must have the two-digit form, as in 05月07日 10:30.
        assertTrue(text(d, R.id.start_time).matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        assertTrue(text(d, R.id.end_time).matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));

        d.findViewById(R.id.select_car_layout).performClick();
        Intent toSelect = shadowOf(d).getNextStartedActivity();
        ReserveOrderCarSelectActivity select = Robolectric.buildActivity(ReserveOrderCarSelectActivity.class, toSelect).setup().get();
        select.findViewById(R.id.add_now).performClick();
        Intent toEdit = shadowOf(select).getNextStartedActivity();
        UserCarportEditActivity edit = Robolectric.buildActivity(UserCarportEditActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.edit_text)).setText("K8866");
        edit.findViewById(R.id.ok).performClick();
        waitFor(edit::isFinishing);
        // Saving in the edit screen gives its result to the select screen, which finishes on it;
        // its own result then carries the new car to the detail screen.
        shadowOf(select).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(select.isFinishing());
        shadowOf(d).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(text(d, R.id.select_car_no).endsWith("K8866"));

        // a start more than two hours ahead (13:15): the server refuses it
        d.findViewById(R.id.parking_lot_start).performClick();
        // Three hours later than the offered start; the end is moved by the same amount so it
        // stays after the start.
        hour.setValue(hour.getValue() + 3);
        d.findViewById(R.id.btnSubmit).performClick();
        d.findViewById(R.id.parking_lot_end).performClick();
        // Looked up again after the end picker opens, so the wheel being changed belongs to that
        // picker.
        NumberPicker endHour = (NumberPicker) d.findViewById(R.id.hour);
        endHour.setValue(endHour.getValue() + 3);
        d.findViewById(R.id.btnSubmit).performClick();
        d.findViewById(R.id.save).performClick();
        waitFor(() -> "只能提前2个小时预约".equals(toast()));
    }

    @Test
    public void aRoadsideSpaceShowsItsPicture() throws Exception {
        login("13900402003");
        // Row 4 is a roadside space, not a car park.
        ReserveParkDetailActivity d = openSpace(4);
        assertEquals("津泰路 05", text(d, R.id.parking_lot_name));
        assertEquals(1, ((ViewPager) d.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
