/*
 * Follows a user from the stored parked-car marker on the main map to the walking route back to
 * the car, then deletes the record. The spot is written to the server before the main screen
 * opens, so the screen finds it on load. The end checks cover the toast, the main screen's button
 * and the server's user record.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpSetParkPos;
import com.bridedex.tingba.net.param.NpUserInfo;
import com.bridedex.tingba.net.rsp.NrUserInfo;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TakeCarActivityTest extends AppTestCase {

    @Test
    public void walkingRouteToMyCarAndTheRecordDeleted() throws Exception {
        login("13900300601");
        // The car spot is set directly on the server, so the main screen has a saved spot to show
        // when it starts.
        NpSetParkPos pos = new NpSetParkPos();
        pos.setLat(26.0762);
        pos.setLon(119.3046);
        pos.setCarParkAddress("福建省福州市鼓楼区五一中路");
        send(pos);
        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        // The parked-car button appears only after the main screen has loaded the user's spot.
        waitFor(() -> main.findViewById(R.id.imgbtn_has_pin_car).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.imgbtn_has_pin_car).performClick();
        // Runs the main looper 500 ms ahead so the marker popup is built on the map before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ArrayList<View> popup = new ArrayList<>();
        // The popup's text is found by its label. Its parent is the view that takes the click.
        main.findViewById(R.id.bmapView).findViewsWithText(popup, "我的车在这里", View.FIND_VIEWS_WITH_TEXT);
        ((View) popup.get(0).getParent()).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        TakeCarActivity a = Robolectric.buildActivity(TakeCarActivity.class, started).setup().get();
        TextView message = (TextView) a.findViewById(R.id.text_Message);
        waitFor(() -> message.length() > 0);
        // The walk back takes 6 minutes and covers 477 m from the user's position to the stored
        // spot.
        assertEquals("步行6分钟,全程477米", message.getText().toString());

        Ui.tap(a, "删除记录");
        // Deleting asks for confirmation first, and its yes button goes through.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_btn_yes).performClick();
        waitFor(() -> a.isFinishing());
        assertEquals("删除停车记录成功！", toast());
        // No result intent is delivered; the main screen acts on the result code alone.
        shadowOf(main).receiveResult(started, shadowOf(a).getResultCode(), null);
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.imgbtn_has_pin_car).getVisibility());
        // After the delete, the server's user record has no default park left.
        assertNull(((NrUserInfo) send(new NpUserInfo()).returnObject).getDefalutUserPark());
    }
}
