package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ParkingMainActivityTest extends AppTestCase {

    @Test
    public void explore() throws Exception {
        ParkingMainActivity a = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        MapView map = (MapView) a.findViewById(R.id.bmapView);
        waitFor(() -> map.getChildCount() > 1);
        Thread.sleep(500);
        waitFor(() -> true);
        System.out.println("children " + map.getChildCount() + " w=" + map.getWidth() + " zoom=" + map.getMap().getMapStatus().zoom + " " + map.getMap().getMapStatus().target);
        for (int i = 0; i < map.getChildCount(); i++) System.out.println(map.getChildAt(i) + " " + map.getChildAt(i).getTag());
        System.out.println("dialog " + ShadowDialog.getLatestDialog());
    }
}
