package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;

import java.util.ArrayList;


/** What a user does and reads on these screens: taps a labelled view, reads a text, reads the app's own toast. */
final class Ui {
    /** Taps the view that shows this text (for buttons the layouts give no id). */
    static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Types the keyword in a search screen and waits for the POI stand-in's list. */
    static ListView search(Activity a, String keyword) throws Exception {
        ((EditText) a.findViewById(R.id.cedit_Search)).setText(keyword);
        ListView list = (ListView) a.findViewById(R.id.corlist_SearchResult);
        AppTestCase.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Searches the keyword and taps the first row; returns what goes back. */
    static Intent pick(Activity a, String keyword) throws Exception {
        shadowOf(search(a, keyword)).performItemClick(0);
        assertEquals(160023, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** Types a keyword that no place has and taps the one 搜索无结果 row: the screen stays. */
    static void tapNoResult(Activity a) throws Exception {
        ListView list = search(a, "无此地点");
        assertEquals("搜索无结果", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertFalse(a.isFinishing());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Where the screen's map is centred. */
    static LatLng mapCentre(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
    }

    /** Puts a finger on the middle of the map and lifts it (dx, dy) pixels away: a tap at (0, 0), else a drag. */
    static void touch(View map, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

}
