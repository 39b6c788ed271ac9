/*
 * Follows the nearby-parks flow from the parking home screen's find button. It starts the location
 * service that the controller asked for and waits for a first page of 10 parks. Tapping the footer
 * loads two more rows. Tapping the first row opens the detail screen, and that row's reserve
 * button opens the reservation list, each carrying the same park bean.
 */
package com.belvimex.tingche.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.reserve.ReserveParkListActivity;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.function.BackgroundService;
import com.bridedex.tingba.function.parking.ParkingDetailActivity;
import com.bridedex.tingba.function.parking.ParkingMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AroundParkingControllerTest extends AppTestCase {

    @Test
    public void nearbyParksTenToAPageLeadToDetailAndReserve() throws Exception {
        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        main.findViewById(R.id.park_find).performClick();
        AroundParkingController a = Robolectric.buildActivity(AroundParkingController.class, started(main, AroundParkingController.class)).setup().get();
        // The service Intent that the controller started is run in a real service instance (start
        // id 1), so a location is delivered and the park search can run.
        Intent gps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(BackgroundService.class, gps).create().startCommand(0, 1);
        ListView list = (ListView) a.findViewById(R.id.xListView);
        // The list wraps its adapter for its header and footer; unwrapping makes index 0 the first
        // park.
        ListAdapter parks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> parks.getCount() == 10);
        View first = parks.getView(0, null, list);
        assertEquals("于山风景区停车场", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("326m", ((TextView) first.findViewById(R.id.distance)).getText().toString());

        ((View) a.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
        // The second page adds two rows, making the last index 11.
        waitFor(() -> parks.getCount() == 12);
        assertEquals("福州南站停车场", ((TextView) parks.getView(11, null, list).findViewById(R.id.name)).getText().toString());

        // Item positions count header views, so the header count is the position of data row 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ParkingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("于山风景区停车场", ((ParkBean) detail.getSerializableExtra("bean")).getParkName());
        // The row view built at the start still answers taps for the first park.
        first.findViewById(R.id.reserve_btn).performClick();
        Intent reserve = shadowOf(a).getNextStartedActivity();
        assertEquals(ReserveParkListActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("于山风景区停车场", ((ParkBean) reserve.getSerializableExtra("bean")).getParkName());
    }
}
