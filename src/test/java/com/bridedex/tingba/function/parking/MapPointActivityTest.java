/*
 * Drives the map-point flow across three screens under Robolectric. The main parking screen's
 * search field starts NewParkSearchActivity, whose 地图选点 entry starts MapPointActivity. A touch on
 * that map fills the message text, and the title-bar right button returns the point. Each result
 * is handed back with receiveResult, ending with the main map centred on the picked bean's
 * latitude.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.CoordInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapPointActivityTest extends AppTestCase {

    @Test
    public void pointPickedOnTheMapMovesTheMainMap() throws Exception {
        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        main.findViewById(R.id.edit_Search).performClick();
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        NewParkSearchActivity search = Robolectric.buildActivity(NewParkSearchActivity.class, toSearch).setup().get();
        Ui.tap(search, "地图选点");
        Intent toMap = shadowOf(search).getNextStartedActivity();
        MapPointActivity a = Robolectric.buildActivity(MapPointActivity.class, toMap).setup().get();
        // The touch at view coordinates 0,0 is what starts the lookup, and the message text stays
        // empty until it completes, so the wait only checks for non-empty text before the exact
        // comparison.
        Ui.touch(a.findViewById(R.id.bmapView), 0, 0);
        waitFor(() -> Ui.text(a, R.id.text_Message).length() > 0);
        assertEquals("福建省福州市鼓楼区乌山路96号", Ui.text(a, R.id.text_Message));
        a.findViewById(R.id.btn_titlebar_right).performClick();
        // The map screen's result code and intent are delivered under the same intent that started
        // it, so the search screen can match them to its request.
        shadowOf(search).receiveResult(toMap, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(search.isFinishing());
        CoordInfoBean bean = (CoordInfoBean) shadowOf(search).getResultIntent().getSerializableExtra("bean");
        assertEquals("福建省福州市鼓楼区乌山路96号", bean.getDesc());
        shadowOf(main).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Doubles are compared with ==, so this holds only when the main map centres on exactly
        // the bean's latitude.
        waitFor(() -> Ui.mapCentre(main).latitude == bean.getLatitude());
    }
}
