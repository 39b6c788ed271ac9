/*
 * Covers recording where the car is parked, from the main map through the pin screen and back
 * again. The pin screen's result is fed to the main screen by hand, and the server's stored user
 * info is then checked against the recorded spot. The drag, the wait for the locating spinner and
 * the tap must run in that order, because the spot is taken from where the map ends up.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.net.param.NpUserInfo;
import com.bridedex.tingba.net.rsp.NrUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PinParkActivityTest extends AppTestCase {

    @Test
    public void parkingSpotIsRecordedAndShownOnTheMainMap() throws Exception {
        // A login is needed because the spot is saved against this user on the server.
        login("13900300501");
        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        main.findViewById(R.id.pin_park).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        PinParkActivity a = Robolectric.buildActivity(PinParkActivity.class, started).setup().get();
        TextView message = (TextView) a.findViewById(R.id.text_Message);
        // An address appears in the message only once the screen has located the map centre.
        waitFor(() -> message.length() > 0);
        // A drag of (-60, 40) pixels moves the map, so the saved spot differs from the first
        // centre.
        Ui.touch(a.findViewById(R.id.bmapView), -60, 40);
        // The spinner stays visible while the new centre is being resolved to an address. Tapping
        // before it hides would record the old spot.
        waitFor(() -> a.findViewById(R.id.progressBarLoc).getVisibility() != View.VISIBLE);
        Ui.tap(a, "停在这里");
        waitFor(() -> a.isFinishing());
        assertEquals("记录成功", toast());
        CoordInfoBean spot = (CoordInfoBean) shadowOf(a).getResultIntent().getSerializableExtra("bean");
        // The returned spot's address must equal the text the screen last showed.
        assertEquals(message.getText().toString(), spot.getAddr());

        // The result is delivered to the main screen by hand, so its result handler runs as if the
        // pin screen had returned.
        shadowOf(main).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgbtn_has_pin_car).getVisibility());
        // Reads the user back from the server to show that the spot was stored, not only shown.
        NrUserInfo me = (NrUserInfo) send(new NpUserInfo()).returnObject;
        assertEquals(spot.getLatitude(), me.getDefalutUserPark().getLat(), 1e-6);
        assertEquals(spot.getAddr(), me.getDefalutUserPark().getCarParkAddress());
    }
}
