/*
 * Checks that a logged-out user reaching a gated menu item is sent to the login screen, and that
 * the map updates once login succeeds. A car position is stored for the account first, then the
 * session is cleared. Login is redone directly before the login result is delivered, so the screen
 * finds a logged-in session when it handles RESULT_OK.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpSetParkPos;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.util.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ParkingMainLoginGateTest extends AppTestCase {
    /**
     * Used for both logins, so the position stored at the start belongs to the account that logs
     * back in.
     */
    static final String PHONE = "13900200011";

    @Test
    public void gatedItemOpensLoginAndTheMapGoesOnWithTheUserAfterIt() throws Exception {
        login(PHONE);
        // A car position is stored while logged in, so the later login has a pin to show.
        NpSetParkPos pin = new NpSetParkPos();
        pin.setLat(26.08);
        pin.setLon(119.3);
        send(pin);
        // Clearing the session id and favourite addresses starts the screen logged out, and lets
        // the final wait see the addresses load again.
        SessionStore.getInstance().setSid(null);
        SessionStore.getInstance().setFavAddresses(null);

        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        // While logged out the pin icon is INVISIBLE, even though a position exists.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imgbtn_has_pin_car).getVisibility());
        main.findViewById(R.id.my_car_storage).performClick();
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewLoginActivity.class.getName(), gate.intent.getComponent().getClassName());
        // The login screen must be started with request code 18004.
        assertEquals(18004, gate.requestCode);

        login(PHONE);
        // RESULT_OK with no data is delivered under the gate's intent. The menu must then show the
        // masked phone, the pin icon must become visible, and favourite addresses must be loaded.
        shadowOf(main).receiveResult(gate.intent, Activity.RESULT_OK, null);
        assertEquals("139****0011", ((TextView) main.findViewById(R.id.user_tel)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgbtn_has_pin_car).getVisibility());
        waitFor(() -> SessionStore.getInstance().getFavAddresses() != null);
    }
}
