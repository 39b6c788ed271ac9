/*
 * Tests the park detail screen, which receives a ParkBean under "bean". open builds that bean as
 * the nearby list and map popup do and waits for the address to load. The first test checks the
 * loaded fields and the reservable points list. The second seeds comments through send and checks
 * that they page in five at a time.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.reserve.ReserveParkDetailActivity;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.net.param.NpComment;
import com.bridedex.tingba.widget.gallery.GalleryEx;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ParkingDetailActivityTest extends AppTestCase {

    /** The park as the nearby list and the map popup hand it over. */
    static ParkingDetailActivity open(int id, String name, double lat, double lon) throws Exception {
        // Only the id, name and coordinates are set; the address, spaces and price must come from
        // the screen's own load.
        ParkBean park = new ParkBean();
        park.setParkID(id);
        park.setParkName(name);
        park.setLat(lat);
        park.setLon(lon);
        ParkingDetailActivity a = Robolectric.buildActivity(ParkingDetailActivity.class,
                new Intent().putExtra("bean", park)).setup().get();
        // The null check keeps the condition from throwing while the address view is still absent.
        waitFor(() -> a.findViewById(R.id.address) != null && Ui.text(a, R.id.address).length() > 0);
        return a;
    }

    @Test
    public void detailShowsGalleryPriceSpacesAndReservablePoints() throws Exception {
        login("13900300201");
        ParkingDetailActivity a = open(2, "五一广场停车场", 26.076, 119.3045);
        assertEquals("鼓楼区五一中路", Ui.text(a, R.id.address));
        assertEquals("车位：23/180", Ui.text(a, R.id.state));
        assertEquals("5元/小时", Ui.text(a, R.id.price));
        assertEquals(2, ((GalleryEx) a.findViewById(R.id.gallery_ex)).getAdapter().getCount());
        ListView points = (ListView) a.findViewById(R.id.reserve_park_list);
        assertEquals(2, points.getAdapter().getCount());
        // getView with a null convert view builds the first row directly, so its name can be read
        // without laying the list out.
        assertEquals("五一广场 B1-018", Ui.text(points.getAdapter().getView(0, null, points), R.id.name));
        shadowOf(points).performItemClick(0);
        // Tapping the first reservable point must start ReserveParkDetailActivity.
        assertEquals(ReserveParkDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentsComeFiveAtATime() throws Exception {
        login("13900300202");
        // Seven numbered comments for park 3 are enough to need a second page when pages hold
        // five.
        for (int i = 1; i <= 7; i++) {
            NpComment c = new NpComment();
            c.setParkId(3);
            c.setMsg("第" + i + "条评论，车位好找");
            c.setStar(4);
            send(c);
        }
        ParkingDetailActivity a = open(3, "三坊七巷停车场", 26.084, 119.296);
        ListView list = (ListView) a.findViewById(R.id.xListView);
        // The list adapter wraps the comments with header and footer views; the wrapped adapter is
        // used so counts cover comments only.
        ListAdapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> comments.getCount() == 5);
        // Newest first: row 0 of the first page is comment 7.
        assertEquals("第7条评论，车位好找", Ui.text(comments.getView(0, null, list), R.id.content));
        ((View) a.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
        waitFor(() -> comments.getCount() == 7);
        // After the footer's parent is clicked, all seven rows load, with comment 1 last at index
        // 6. The footer is then hidden, since nothing more remains.
        assertEquals("第1条评论，车位好找", Ui.text(comments.getView(6, null, list), R.id.content));
        assertEquals(View.GONE, ((View) a.findViewById(R.id.xlistview_footer_content).getParent()).getVisibility());
    }
}
