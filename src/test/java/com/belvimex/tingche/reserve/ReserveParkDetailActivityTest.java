package com.belvimex.tingche.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.MyLocationBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReserveParkDetailActivityTest extends AppTestCase {

    /** The detail of the nearest space, opened from the list as a user taps it. */
    static ReserveParkDetailActivity openNearest(String phone) throws Exception {
        login(phone);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MyLocationBean here = new MyLocationBean();
        here.setLatitude(26.080254);
        here.setLontitude(119.303047);
        ReserveParkListActivity.startMe(home, here, null);
        ReserveParkListActivity list = Robolectric.buildActivity(ReserveParkListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.parking_lot_list);
        waitFor(() -> lv.getAdapter().getCount() == 8);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ReserveParkDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsImagesPriceTableAndLocation() throws Exception {
        ReserveParkDetailActivity d = openNearest("13900402001");
        assertEquals("于山 P-07", text(d, R.id.parking_lot_name));
        assertEquals("00:00-24:00", text(d, R.id.parking_lot_time));
        ViewPager pager = (ViewPager) d.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        ImageView image = (ImageView) pager.getChildAt(0);
        waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);

        d.findViewById(R.id.park_price_table_layout).performClick();
        assertTrue(shadowOf(d).getNextStartedActivity().getStringExtra("url").endsWith("/page/price/104"));

        d.findViewById(R.id.parking_lot_addr_layout).performClick();
        ParkingLotLocationActivity map = Robolectric.buildActivity(ParkingLotLocationActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        assertEquals(26.0791, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-6);
    }
}
