/*
 * Exercises the main parking map. open sets whether the GPS provider is on, builds the activity
 * through a kept controller and waits for park markers. Markers are found by walking the MapView's
 * children and reading the ParkBean stored under "bean" in each Marker tag's extra info. tap and
 * popup click, drag or open a marker's popup, then wait for the loading spinner to clear, so
 * assertions see the map after its reload. The three fields are set only by open, so each test
 * calls it first.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.reserve.ReserveParkListActivity;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.function.parking.navigator.BNavigatorActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ParkingMainActivityTest extends AppTestCase {
    /**
     * Kept so pushUrlOpensWebPageOrBrowser can send newIntent to the same running activity.
     */
    private ActivityController<ParkingMainActivity> controller;
    private ParkingMainActivity map;
    /**
     * The map inside map; its children are walked to find markers.
     */
    private MapView mapView;

    private void open(boolean gps, Intent intent) throws Exception {
        // Set before the activity is built, so the screen sees this provider state from its first
        // start; the gps-off test relies on the prompt that follows.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        map = (controller = Robolectric.buildActivity(ParkingMainActivity.class, intent).setup()).get();
        mapView = (MapView) map.findViewById(R.id.bmapView);
        // Returns only once at least one park marker exists.
        waitFor(() -> !parks().isEmpty());
    }

    /** The park a view on the map marks, if it is a park marker. */
    private static ParkBean park(View v) {
        // Null unless the tag is a Marker with extra info, so views without a park bean are
        // skipped.
        return v.getTag() instanceof Marker && ((Marker) v.getTag()).getExtraInfo() != null ? (ParkBean) ((Marker) v.getTag()).getExtraInfo().getSerializable("bean") : null;
    }

    /** The park markers on the map, by park name. */
    private Map<String, ParkBean> parks() {
        Map<String, ParkBean> parks = new LinkedHashMap<String, ParkBean>();
        for (int i = 0; i < mapView.getChildCount(); i++)
            if (park(mapView.getChildAt(i)) != null) parks.put(park(mapView.getChildAt(i)).getParkName(), park(mapView.getChildAt(i)));
        return parks;
    }

    /** Taps a control (or drags the map by dx, dy pixels when id is 0) and waits until the loading spinner is gone. */
    private void tap(int id, int dx, int dy) throws Exception {
        // With id 0 a drag is sent: DOWN at (200,200), then MOVE and UP at (200+dx, 200+dy), all
        // at time 0. For example, dx = -200 ends at (0,200), a 200-pixel drag to the left.
        if (id != 0) map.findViewById(id).performClick();
        else for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
            mapView.onTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 200 : 200 + dx, action == MotionEvent.ACTION_DOWN ? 200 : 200 + dy, 0));
        // The spinner must be hidden before returning, so callers read the markers of the reload
        // the action caused.
        waitFor(() -> !map.findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void gpsOffPromptOpensLocationSettings() throws Exception {
        open(false, null);
        // Advancing the main looper 1.2 s lets the prompt dialog appear before it is looked up.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_btn_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Confirming must close the dialog and start location settings for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void locatedMapShowsParksInViewAndLoadsMoreOnPanAndZoom() throws Exception {
        open(true, null);
        // The map must centre on latitude 26.080254 within 1e-6 after locating.
        assertEquals(26.080254, mapView.getMap().getMapStatus().target.latitude, 1e-6);
        // The first view holds exactly these two parks, in marker order.
        assertEquals("[五一广场停车场, 于山风景区停车场]", parks().keySet().toString());
        // A 200-pixel drag left pans the view, and a park outside the first view must then be
        // loaded.
        tap(0, -200, 0);
        waitFor(() -> parks().containsKey("津泰路路边停车位"));
        tap(R.id.parking_map_reduse, 0, 0);
        tap(R.id.parking_map_reduse, 0, 0);
        // Two zoom-outs widen the view until eight park markers show.
        waitFor(() -> parks().size() == 8);
    }

    @Test
    public void reservableOnlyFilterReloadsParks() throws Exception {
        open(true, null);
        tap(R.id.parking_map_reduse, 0, 0);
        tap(R.id.parking_map_reduse, 0, 0);
        // With the reservable filter on, the reload must show fewer than eight parks, each with
        // getBespokenNum() > 0. Turning it off must bring all eight back.
        tap(R.id.reserve_switch, 0, 0);
        waitFor(() -> !parks().isEmpty() && parks().size() < 8);
        for (ParkBean pb : parks().values()) assertTrue(pb.getBespokenNum() > 0);
        tap(R.id.reserve_switch, 0, 0);
        waitFor(() -> parks().size() == 8);
    }

    @Test
    public void trafficZoomButtonsAndRelocate() throws Exception {
        open(true, null);
        tap(R.id.parking_traffic, 0, 0);
        // The traffic button must turn on the map's traffic layer and mark itself selected.
        assertTrue(mapView.getMap().isTrafficEnabled() && map.findViewById(R.id.parking_traffic).isSelected());
        tap(R.id.parking_map_increase, 0, 0);
        // One zoom-in must leave the zoom at exactly 17.
        assertEquals(17f, mapView.getMap().getMapStatus().zoom, 0);
        tap(0, -200, 0);
        tap(R.id.imgbtn_Locback, 0, 0);
        // After a pan, relocating must recentre on longitude 119.303047, and the locate spinner
        // must have stopped.
        assertEquals(119.303047, mapView.getMap().getMapStatus().target.longitude, 1e-6);
        assertFalse(map.findViewById(R.id.progressBarLoc).isShown());
    }

    /** Taps the park's marker, checks its popup and taps a button there; returns the screen that opened. */
    private Intent popup(String park, int button) throws Exception {
        // An array lets the lambda assign the found view. Each check clears it first and keeps the
        // last child whose park name matches.
        final View[] marker = new View[1];
        waitFor(() -> {
            marker[0] = null;
            for (int i = 0; i < mapView.getChildCount(); i++)
                if (park(mapView.getChildAt(i)) != null && park.equals(park(mapView.getChildAt(i)).getParkName())) marker[0] = mapView.getChildAt(i);
            return marker[0] != null;
        });
        marker[0].performClick();
        // Half a second of looper time lets the popup open before its fields are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitFor(() -> map.findViewById(R.id.park_name) != null && !map.findViewById(R.id.progressBar).isShown());
        assertEquals(park, ((TextView) map.findViewById(R.id.park_name)).getText().toString());
        // A button of 0 means check the popup only and return null.
        if (button == 0) return null;
        map.findViewById(button).performClick();
        // peek is used to wait, so the intent is still there for getNextStartedActivity on the
        // next line.
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        return shadowOf(map).getNextStartedActivity();
    }

    @Test
    public void markerPopupOpensParkDetail() throws Exception {
        open(true, null);
        Intent next = popup("于山风景区停车场", R.id.popup_park_info);
        assertEquals(ParkingDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the tapped park's ParkBean, which for 于山风景区停车场 has id 7.
        assertEquals(7, ((ParkBean) next.getSerializableExtra("bean")).getParkID());
    }

    @Test
    public void markerPopupReservesAtReservablePark() throws Exception {
        open(true, null);
        Intent next = popup("五一广场停车场", R.id.popup_park_reserve);
        // The state text of a park with reservable spaces ends with 个车位可预约.
        assertTrue(((TextView) map.findViewById(R.id.park_state)).getText().toString().endsWith("个车位可预约"));
        assertEquals(ReserveParkListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((ParkBean) next.getSerializableExtra("bean")).getParkID());
    }

    @Test
    public void markerPopupNavigates() throws Exception {
        open(true, null);
        assertEquals(BNavigatorActivity.class.getName(), popup("五一广场停车场", R.id.popup_park_nav).getComponent().getClassName());
    }

    @Test
    public void popupOfParkWithoutReservableSpacesShowsFreeSpacesAndPrice() throws Exception {
        open(true, null);
        tap(R.id.parking_map_reduse, 0, 0);
        tap(R.id.parking_map_reduse, 0, 0);
        popup("屏山公园停车场", 0);
        // Without reservable spaces, the popup shows spaces and price, and the reserve button is
        // hidden.
        assertEquals("车位：12/75", ((TextView) map.findViewById(R.id.park_state)).getText().toString());
        assertEquals("每小时5元", ((TextView) map.findViewById(R.id.park_price)).getText().toString());
        assertFalse(map.findViewById(R.id.popup_park_reserve).isShown());
    }

    @Test
    public void pushUrlOpensWebPageOrBrowser() throws Exception {
        // The extral_url extra picks what opens. The first clientact value starts WebActivity; the
        // value sent later through newIntent starts an ACTION_VIEW intent instead.
        open(true, new Intent().putExtra("extral_url", "http://127.0.0.1/n?clientact=10000"));
        assertEquals(WebActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        controller.newIntent(new Intent().putExtra("extral_url", "http://127.0.0.1/n?clientact=20000"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceExits() throws Exception {
        open(true, null);
        // Each pass sends a full down/up pair, and the screen must still be open before each pass.
        // After two passes it must be finishing, with the exit hint as the latest toast.
        for (int i = 0; i < 2; i++) {
            assertFalse(map.isFinishing());
            map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertEquals("再按一次退出示例应用", toast());
        assertTrue(map.isFinishing());
    }
}
