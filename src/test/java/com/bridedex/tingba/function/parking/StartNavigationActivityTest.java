/*
 * Walks from a park's detail page to the route preview, its step list and the navigator, checking
 * at each stage what the user reads. It also checks the server's record of the route request,
 * which is read as the newest entry in TestServer.navs().
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.function.parking.navigator.BNavigatorActivity;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.TestServer;

public class StartNavigationActivityTest extends AppTestCase {

    @Test
    public void routePreviewStepsAndTurnByTurnToAPark() throws Exception {
        // Park 2 at (26.076, 119.3045). Both values reappear below, in the upload and in the
        // navigator's title.
        ParkingDetailActivity detail = ParkingDetailActivityTest.open(2, "五一广场停车场", 26.076, 119.3045);
        detail.findViewById(R.id.goto_here).performClick();
        StartNavigationActivity a = Robolectric.buildActivity(StartNavigationActivity.class, started(detail, StartNavigationActivity.class)).setup().get();
        // The summary is filled in only after the route comes back, so it is polled until it is
        // non-empty.
        waitFor(() -> Ui.text(a, R.id.text_Message).length() > 0);
        // A drive of one minute over 495 m. The same 495 m appears in the step list.
        assertEquals("开车1分钟,全程495米", Ui.text(a, R.id.text_Message));
        // Only the last upload is checked, because earlier tests may have added entries to the
        // same list.
        Map<String, Object> upload = TestServer.navs().get(TestServer.navs().size() - 1);
        assertEquals(2, upload.get("ParkID"));
        // The destination latitude is compared to within 1e-9, so it must be passed on exactly as
        // opened.
        assertEquals(26.076, (Double) upload.get("EndLat"), 1e-9);

        Ui.tap(a, "路线详情");
        PathPlanningContentActivity steps = Robolectric.buildActivity(PathPlanningContentActivity.class, started(a, PathPlanningContentActivity.class)).setup().get();
        assertEquals("全程495米", Ui.text(steps, R.id.text_Distance));
        ListView list = (ListView) steps.findViewById(R.id.elist_PathPlanningContent);
        // With a single step, row 0 is the whole route: drive 495 m to the end.
        assertEquals("行驶495米，到达终点", Ui.text(list.getAdapter().getView(0, null, list), R.id.text_Content));

        Ui.tap(a, "开始导航");
        // Starting navigation does not happen at once, so this waits until an activity has been
        // started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        BNavigatorActivity nav = Robolectric.buildActivity(BNavigatorActivity.class, started(a, BNavigatorActivity.class)).setup().get();
        ArrayList<View> found = new ArrayList<>();
        nav.getWindow().getDecorView().findViewsWithText(found, "导航至：五一广场停车场", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must show the navigator's title with the park name.
        assertEquals(1, found.size());
    }
}
