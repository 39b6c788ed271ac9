/*
 * Checks that the navigation button on a park's page leads to the route-planning screen, and that
 * this screen passes both route ends on to turn-by-turn navigation.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.bean.CoordInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PathPlanningActivityTest extends OldApiTestCase {

    @Test
    public void routeFormFromParkPage() throws Exception {
        // Park "1" is the same park whose id comes back as the route's end below.
        ParkContentActivity park = ParkContentActivityTest.open("1");
        park.findViewById(R.id.img_Navigation).performClick();
        // Builds the planning screen from the intent that started() returns for the park page, so
        // it sees the extras the click put there.
        PathPlanningActivity a = Robolectric.buildActivity(PathPlanningActivity.class, started(park, PathPlanningActivity.class)).setup().get();
        assertEquals("东街口地下停车场", ((TextView) a.findViewById(R.id.text_Destination)).getText().toString());
        // The origin label fills in later than the destination, so it is polled rather than read
        // at once.
        waitFor(() -> "我的位置".equals(((TextView) a.findViewById(R.id.text_Origin)).getText().toString()));
        a.findViewById(R.id.layout_Navigation).performClick();
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals(StartNavigationActivity.class.getName(), nav.getComponent().getClassName());
        // The start coordinate must match 26.080254 to within 1e-6, which is about a tenth of a
        // metre.
        assertEquals(26.080254, ((CoordInfoBean) nav.getSerializableExtra("start")).getLatitude(), 1e-6);
        assertEquals(1, ((CoordInfoBean) nav.getSerializableExtra("end")).getParkId());
    }
}
