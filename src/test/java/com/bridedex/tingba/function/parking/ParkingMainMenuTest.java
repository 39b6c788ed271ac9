/*
 * Tests the side menu and other controls of the main map. tap clicks a control and reduces the
 * started activity to its simple class name plus request code, so one string comparison checks
 * both. The tests cover menu gating before and after login, the first-order guide, optional and
 * forced update prompts, and where the lock button leads. The update prompts are set up by running
 * BackgroundService against TestServer before the map opens.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.function.BackgroundService;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.param.NpReservePark;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.util.LocalDataStore;
import com.bridedex.tingba.util.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestServer;

public class ParkingMainMenuTest extends AppTestCase {
    private ParkingMainActivity map;

    private ParkingMainActivity open() throws Exception {
        map = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        // The condition is always true, so this wait passes on its first check.
        waitFor(() -> true);
        return map;
    }

    /** Taps a control and returns the screen it opened (its class name and request code). */
    private String tap(int id) throws Exception {
        map.findViewById(id).performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(map).getNextStartedActivityForResult();
        // For example, a short class name ".user.login.forget.NewLoginActivity" with request code
        // 18004 becomes "NewLoginActivity 18004". The regex drops everything up to the last dot,
        // and a plain start is listed with request code -1.
        return next.intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.requestCode;
    }

    @Test
    public void sideMenuLoggedOutAsksLoginLoggedInOpensScreens() throws Exception {
        SessionStore.getInstance().setSid(null);
        open().findViewById(R.id.imgbtn_Return).performClick();
        assertTrue(map.getSlidingMenu().isMenuShowing());
        assertTrue(map.findViewById(R.id.layout_StateUnlogined).isShown());
        // Each gated item must lead to the login screen with request code 18004.
        for (int id : new int[] { R.id.user_head_layout, R.id.btn_login, R.id.my_order, R.id.my_money, R.id.my_car_storage, R.id.comm_adr, R.id.feel_back })
            assertEquals("NewLoginActivity 18004", tap(id));
        // Settings opens even when logged out, with no request code (-1).
        assertEquals("UserSettingActivity -1", tap(R.id.setting));

        login("13900100001");
        // After RESULT_OK from login, the menu must show the masked phone and hide the logged-out
        // layout. The items then open their own screens, and only the user head uses a request
        // code, 18007.
        shadowOf(map).receiveResult(new Intent(map, NewLoginActivity.class), Activity.RESULT_OK, null);
        assertEquals("139****0001", ((TextView) map.findViewById(R.id.user_tel)).getText().toString());
        assertFalse(map.findViewById(R.id.layout_StateUnlogined).isShown());
        assertEquals("UserInfoActivity 18007", tap(R.id.user_head_layout));
        assertEquals("UserOrderListActivity -1", tap(R.id.my_order));
        assertEquals("UserMoneyActivity -1", tap(R.id.my_money));
        assertEquals("UserCarportActivity -1", tap(R.id.my_car_storage));
        assertEquals("UserAddressListActivity -1", tap(R.id.comm_adr));
        assertEquals("NewFeelbackActivity -1", tap(R.id.feel_back));
        map.findViewById(R.id.imgbtn_Return).performClick();
        map.findViewById(R.id.exit).performClick();
        // Exit must end the session and bring back the logged-out layout.
        assertFalse(SessionStore.getInstance().isLogin());
        assertTrue(map.findViewById(R.id.layout_StateUnlogined).isShown());
    }

    @Test
    public void unfinishedOrderShowsFirstOrderGuideOnTheMenu() throws Exception {
        login("13900100002");
        // The first-order flag is seeded from the stored guide value for this phone; after the
        // guide is dismissed, that stored value must be 1.
        SessionStore.getInstance().setFirstOrderFlag(LocalDataStore.getInstance().getNoviceGuideOrder(RuntimeEnvironment.getApplication(), "13900100002"));
        NpReservePark reserve = new NpReservePark();
        reserve.setCarNo("闽A10002");
        reserve.setParkPointId(101);
        // The booking runs from one to two hours after server time, so the order is unfinished
        // when the map opens.
        reserve.setBeginTime((double) NetParam.serverTimeEscape() + 3600);
        reserve.setEndTime((double) NetParam.serverTimeEscape() + 7200);
        assertTrue(send(reserve).isSuc());
        // The cached order reply is cleared, so the wait below is met only by the map's own fetch.
        SessionStore.getInstance().setmNrHasReserveOrder(null);
        open();
        waitFor(() -> SessionStore.getInstance().getmNrHasReserveOrder() != null);
        map.findViewById(R.id.imgbtn_Return).performClick();
        waitFor(() -> map.findViewById(R.id.guide_order_layout).isShown());
        assertTrue(map.getSlidingMenu().isMenuShowing() && map.findViewById(R.id.my_order).isPressed());
        map.findViewById(R.id.i_know).performClick();
        assertFalse(map.findViewById(R.id.guide_order_layout).isShown());
        assertEquals(1, LocalDataStore.getInstance().getNoviceGuideOrder(RuntimeEnvironment.getApplication(), "13900100002"));
    }

    /**
     * Sets the version reply and runs BackgroundService with the cfg action until new-version info
     * reaches the session. It then opens the map and returns the latest dialog. The finally block
     * resets the version reply even if the wait fails.
     */
    private Dialog updatePrompt(String verInfo) throws Exception {
        TestServer.setVersion(verInfo);
        try {
            Robolectric.buildService(BackgroundService.class, new Intent("com.belvimex.tingche.cfg")).create().startCommand(0, 1);
            waitFor(() -> SessionStore.getInstance().getNewVersionInfo() != null);
        } finally {
            TestServer.setVersion(null);
        }
        open();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updatePromptOptionalOrForced() throws Exception {
        Dialog optional = updatePrompt("{\"UpgradeMust\":0,\"NewVerMsg\":\"修复了一些问题\",\"NewVerUrl\":\"http://127.0.0.1/app.apk\"}");
        assertEquals("修复了一些问题", ((TextView) optional.findViewById(R.id.content)).getText().toString());
        optional.findViewById(R.id.textCancel).performClick();
        // Cancel on the optional prompt must close it and leave the map open.
        assertFalse(optional.isShowing() || map.isFinishing());

        Dialog forced = updatePrompt("{\"UpgradeMust\":1,\"NewVerMsg\":\"必须升级\",\"NewVerUrl\":\"http://127.0.0.1/app.apk\"}");
        assertEquals("退出", ((TextView) forced.findViewById(R.id.textCancel)).getText().toString());
        // With UpgradeMust 1, the cancel button reads 退出 and the dialog cannot be cancelled.
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.textView2).performClick();
        // The upgrade button must start an intent for the NewVerUrl and finish the map.
        assertEquals("http://127.0.0.1/app.apk", shadowOf(map).getNextStartedActivity().getDataString());
        assertTrue(map.isFinishing());
    }

    @Test
    public void lockButtonOpensLockListOrOwnersHub() throws Exception {
        SessionStore.getInstance().setSid(null);
        open();
        // Logged out, the lock button goes to the login screen. The two accounts logged in next
        // must open different screens.
        assertEquals("NewLoginActivity 18004", tap(R.id.imgbtn_park_lock));
        login("13900100003");
        assertEquals("UserParkingLotActivity -1", tap(R.id.imgbtn_park_lock));
        login("13800000001");
        assertEquals("UserParkingLockListActivity -1", tap(R.id.imgbtn_park_lock));
        // Even with no active network, the lock button must still open the lock list.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("UserParkingLockListActivity -1", tap(R.id.imgbtn_park_lock));
    }
}
