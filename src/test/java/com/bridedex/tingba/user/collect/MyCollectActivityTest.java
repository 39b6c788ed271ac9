/*
 * Checks the favourite-parks screen for one user, first with no favourites and then with two added
 * on the server through call. The list's row must open the park page with that park's ID.
 */
package com.bridedex.tingba.user.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.function.parking.ParkContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCollectActivityTest extends OldApiTestCase {

    /** Favourite parks: none shows the hint; the parks collected on the park page are listed and open their page. */
    @Test
    public void favouritesOpenParkPage() throws Exception {
        String phone = "13901002001";
        oldLogin(phone);
        MyCollectActivity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // With no favourites, the screen shows its no-data hint.
        waitFor(() -> empty.findViewById(R.id.text_NoData).getVisibility() == View.VISIBLE);
        // Park 9 is added before park 3.
        call(false, "addCollectPark", phone, "9");
        call(false, "addCollectPark", phone, "3");
        MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        // Rows are awaited until both favourites are laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("福州火车站停车场", ((TextView) list.getChildAt(1).findViewById(R.id.text_ParkName)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent park = shadowOf(a).getNextStartedActivity();
        assertEquals(ParkContentActivity.class.getName(), park.getComponent().getClassName());
        // The second row is the park with ID "9", and its click passes that ID to the park page.
        assertEquals("9", park.getStringExtra("parkId"));
    }
}
