/*
 * Checks the owner's paged list of orders on his lots and an order's detail. A renter makes 11
 * rentals of lot 101 with the second argument false, and each one ends cancelled. The owner then
 * sees 10 orders a page, loads the next page through the list's footer, and opens the newest. The
 * detail must show that renter, and its call and SMS buttons must start intents to his number.
 */
package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpMyOrderList;
import com.bridedex.tingba.net.rsp.NrMyOrderList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserParkingLotOrderActivityTest extends AppTestCase {

    @Test
    public void ordersOnMyLotsPagedAndCallOrTextTheRenter() throws Exception {
        login("13900601301");
        // Keeps the number of the last rental, which the detail screen opened from row 1 must
        // show.
        String last = null;
        for (int i = 0; i < 11; i++)
            last = OwnerSupport.rent(101, false);
        login("13800000001");
        // The server's total includes orders from earlier tests, so the second page is checked
        // against the smaller of that total and 20.
        int total = ((NrMyOrderList) send(new NpMyOrderList()).returnObject).getAllRecord();
        UserParkingLotOrderActivity a = Robolectric.buildActivity(UserParkingLotOrderActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.parking_lot_order_list);
        // The first page holds 10 orders. Eleven exist from this test alone, so a second page is
        // always there.
        waitFor(() -> orders(list) == 10);
        assertEquals("五一广场 B1-018|用户1301|已取消", OwnerSupport.text(list, 1, R.id.order_name) + "|" + OwnerSupport.text(list, 1, R.id.order_user) + "|" + OwnerSupport.text(list, 1, R.id.order_status));
        ((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
        waitFor(() -> orders(list) == Math.min(total, 20));

        list.performItemClick(null, 1, 0);
        UserParkingLotOrderDetailActivity d = Robolectric.buildActivity(UserParkingLotOrderDetailActivity.class, started(a, UserParkingLotOrderDetailActivity.class)).setup().get();
        TextView user = (TextView) d.findViewById(R.id.order_user);
        waitFor(() -> user.getText().length() > 0);
        // Row 1 is the newest order, the last of the 11 rentals.
        assertEquals(last, ((TextView) d.findViewById(R.id.order_no)).getText().toString());
        assertEquals("用户1301|闽A12345|已取消", user.getText() + "|" + ((TextView) d.findViewById(R.id.car_no)).getText() + "|" + ((TextView) d.findViewById(R.id.status)).getText());
        d.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        // The call goes to the renter's own number as a tel: URI.
        assertEquals(Intent.ACTION_CALL + " tel:13900601301", call.getAction() + " " + call.getData());
        d.findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:13900601301", sms.getAction() + " " + sms.getData());
    }

    private static int orders(ListView list) {
        // Counts only the orders by unwrapping the list's adapter, which also holds the header and
        // the footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
