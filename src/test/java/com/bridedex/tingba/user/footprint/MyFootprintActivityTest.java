/*
 * Checks the footprint screen's week, month and all ranges against seeded visits plus one visit
 * made now by fetching a park's info. parks() collects the names of the rows the list currently
 * shows, so each wait can count rows after a range tap. Tapping a row then opens that park's page
 * with its id.
 */
package com.bridedex.tingba.user.footprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.function.parking.ParkContentActivity;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFootprintActivityTest extends OldApiTestCase {

    static List<String> parks(DropDownListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.text_ParkName);
            // Children without a park-name view, such as headers, are skipped, so they never enter
            // the count.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Footprints (the seeded user visited parks 3, 20 and 90 days ago) plus a park page opened now, by week, month and all. */
    @Test
    public void footprintsByRange() throws Exception {
        String phone = "13901000001";
        oldLogin(phone);
        // Fetching park 2's info as this user counts as a visit now, so the full list holds four
        // parks: the three seeded visits plus this one.
        call(false, "getParkInfo", "2", phone);
        MyFootprintActivity a = Robolectric.buildActivity(MyFootprintActivity.class).setup().get();
        DropDownListView list = (DropDownListView) a.findViewById(R.id.dropDownListView);
        waitFor(() -> parks(list).size() == 4);
        assertEquals("[五一广场停车场, 东街口地下停车场, 三坊七巷停车场, 福州火车站停车场]", parks(list).toString());
        // Week keeps the visit from now and the one from 3 days ago, giving 2 rows; month adds the
        // 20-day visit, giving 3.
        a.findViewById(R.id.text_BtnWeek).performClick();
        waitFor(() -> parks(list).size() == 2);
        a.findViewById(R.id.text_BtnMonth).performClick();
        waitFor(() -> parks(list).size() == 3);
        // The position includes the header views, so this is the third data row, whose intent must
        // carry parkId "3".
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent park = shadowOf(a).getNextStartedActivity();
        assertEquals(ParkContentActivity.class.getName(), park.getComponent().getClassName());
        assertEquals("3", park.getStringExtra("parkId"));
    }
}
