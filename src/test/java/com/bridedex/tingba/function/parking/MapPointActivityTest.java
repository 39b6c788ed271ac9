package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.CoordInfoBean;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapPointActivityTest extends AppTestCase {

    @Test
    public void pointPickedOnTheMapMovesTheMainMap() throws Exception {
        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        main.findViewById(R.id.edit_Search).performClick();
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        NewParkSearchActivity search = Robolectric.buildActivity(NewParkSearchActivity.class, toSearch).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        search.getWindow().getDecorView().findViewsWithText(buttons, "地图选点", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Intent toMap = shadowOf(search).getNextStartedActivity();
        MapPointActivity a = Robolectric.buildActivity(MapPointActivity.class, toMap).setup().get();
        MapView map = (MapView) a.findViewById(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2, map.getHeight() / 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2, map.getHeight() / 2, 0));
        TextView message = (TextView) a.findViewById(R.id.text_Message);
        waitFor(() -> message.getText().length() > 0);
        assertEquals("福建省福州市鼓楼区乌山路96号", message.getText().toString());
        a.findViewById(R.id.btn_titlebar_right).performClick();
        shadowOf(search).receiveResult(toMap, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(search.isFinishing());
        CoordInfoBean bean = (CoordInfoBean) shadowOf(search).getResultIntent().getSerializableExtra("bean");
        assertEquals("福建省福州市鼓楼区乌山路96号", bean.getDesc());
        shadowOf(main).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(() -> ((MapView) main.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude == bean.getLatitude());
    }
}
