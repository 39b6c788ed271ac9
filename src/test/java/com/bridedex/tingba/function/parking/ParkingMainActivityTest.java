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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ParkingMainActivityTest extends AppTestCase {
    private ActivityController<ParkingMainActivity> controller;
    private ParkingMainActivity map;
    private MapView mapView;

    private void open(boolean gps, Intent intent) throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        map = (controller = Robolectric.buildActivity(ParkingMainActivity.class, intent).setup()).get();
        mapView = (MapView) map.findViewById(R.id.bmapView);
        waitFor(() -> !parks().isEmpty());
    }

    /** Taps a view and waits until the map's loading spinner is gone. */
    private void tap(int id) throws Exception {
        map.findViewById(id).performClick();
        waitFor(() -> !map.findViewById(R.id.progressBar).isShown());
    }

    /** Drags the map with a finger by dx, dy pixels and waits for the parks there. */
    private void drag(int dx, int dy) throws Exception {
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
            mapView.onTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 200 : 200 + dx, action == MotionEvent.ACTION_DOWN ? 200 : 200 + dy, 0));
        waitFor(() -> !map.findViewById(R.id.progressBar).isShown());
    }

    private List<View> markers() {
        List<View> found = new ArrayList<View>();
        for (int i = 0; i < mapView.getChildCount(); i++)
            if (mapView.getChildAt(i).getTag() instanceof Marker && ((Marker) mapView.getChildAt(i).getTag()).getExtraInfo() != null)
                found.add(mapView.getChildAt(i));
        return found;
    }

    private static ParkBean bean(View marker) {
        return (ParkBean) ((Marker) marker.getTag()).getExtraInfo().getSerializable("bean");
    }

    private List<String> parks() {
        List<String> names = new ArrayList<String>();
        for (View v : markers()) names.add(bean(v).getParkName());
        return names;
    }

    @Test
    public void gpsOffPromptOpensLocationSettings() throws Exception {
        open(false, null);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_btn_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void locatedMapShowsParksInViewAndLoadsMoreOnPanAndZoom() throws Exception {
        open(true, null);
        assertEquals(26.080254, mapView.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals("[五一广场停车场, 于山风景区停车场]", parks().toString());
        drag(-200, 0);
        assertTrue(parks().contains("津泰路路边停车位"));
        tap(R.id.parking_map_reduse);
        tap(R.id.parking_map_reduse);
        assertEquals(8, parks().size());
    }

    @Test
    public void reservableOnlyFilterReloadsParks() throws Exception {
        open(true, null);
        tap(R.id.parking_map_reduse);
        tap(R.id.parking_map_reduse);
        tap(R.id.reserve_switch);
        assertTrue(parks().size() < 8);
        for (View v : markers()) assertTrue(bean(v).getBespokenNum() > 0);
        tap(R.id.reserve_switch);
        assertEquals(8, parks().size());
    }

    @Test
    public void trafficZoomButtonsAndRelocate() throws Exception {
        open(true, null);
        tap(R.id.parking_traffic);
        assertTrue(mapView.getMap().isTrafficEnabled() && map.findViewById(R.id.parking_traffic).isSelected());
        tap(R.id.parking_map_increase);
        assertEquals(17f, mapView.getMap().getMapStatus().zoom, 0);
        drag(-200, 0);
        tap(R.id.imgbtn_Locback);
        assertEquals(119.303047, mapView.getMap().getMapStatus().target.longitude, 1e-6);
        assertFalse(map.findViewById(R.id.progressBarLoc).isShown());
    }

    private void popup(String park, int button) throws Exception {
        open(true, null);
        for (View m : markers()) if (bean(m).getParkName().equals(park)) m.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(park, ((TextView) map.findViewById(R.id.park_name)).getText().toString());
        map.findViewById(button).performClick();
        waitFor(() -> true);
    }

    @Test
    public void markerPopupOpensParkDetail() throws Exception {
        popup("于山风景区停车场", R.id.popup_park_info);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(ParkingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, ((ParkBean) next.getSerializableExtra("bean")).getParkID());
    }

    @Test
    public void markerPopupReservesAtReservablePark() throws Exception {
        popup("五一广场停车场", R.id.popup_park_reserve);
        assertTrue(((TextView) map.findViewById(R.id.park_state)).getText().toString().endsWith("个车位可预约"));
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(ReserveParkListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((ParkBean) next.getSerializableExtra("bean")).getParkID());
    }

    @Test
    public void markerPopupNavigates() throws Exception {
        popup("五一广场停车场", R.id.popup_park_nav);
        assertEquals(BNavigatorActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushUrlOpensWebPageOrBrowser() throws Exception {
        open(true, new Intent().putExtra("extral_url", "http://127.0.0.1/n?clientact=10000"));
        assertEquals(WebActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        controller.newIntent(new Intent().putExtra("extral_url", "http://127.0.0.1/n?clientact=20000"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceExits() throws Exception {
        open(true, null);
        for (int i = 0; i < 2; i++) {
            assertFalse(map.isFinishing());
            map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertEquals("再按一次退出示例应用", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(map.isFinishing());
    }
}
