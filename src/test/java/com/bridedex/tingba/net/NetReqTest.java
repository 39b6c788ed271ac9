/*
 * Exercises the request layer in four ways: replies must parse into the types their callers cast
 * to, the server-time offset must be right, transport errors must reach a screen through NetG and
 * NetReq, and three screen bases must react correctly to error return codes. ok is the shared
 * gate; it fails with the server's message unless the result succeeds and otherwise returns the
 * parsed object. handles feeds a hand-made NetResult for each code straight into a screen's
 * Response.Listener and checks the dialog, toast, session and login start that follow.
 * SessionStore's sid is shared across these steps and is reset before each code.
 */
package com.bridedex.tingba.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.setting.AboutUsActivity;
import com.belvimex.tingche.user.info.DaySelectActivity;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.bean.ParkDetailBean;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.function.parking.NewFeelbackActivity;
import com.bridedex.tingba.net.param.*;
import com.bridedex.tingba.net.rsp.NrConfig;
import com.bridedex.tingba.net.rsp.NrParkLockGrant;
import com.bridedex.tingba.net.rsp.NrUserBalance;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.SessionStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NetReqTest extends AppTestCase {
    /**
     * USER does the reads and has a grant deleted; OTHER's grant must survive that deletion.
     */
    static final String USER = "13900700001", OTHER = "13900700002";

    static Object ok(NetParam p) throws Exception {
        NetResult r = send(p);
        assertTrue(r.errorMessage, r.isSuc());
        return r.returnObject;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachKindOfReplyParsesIntoTheTypeItsCallersCastTo() throws Exception {
        login(USER);
        assertEquals(0, ((NrUserBalance) ok(new NpUserBalance())).getMoney());
        NpUserAddressAdd add = new NpUserAddressAdd();
        add.setUserAddress(new UserAddress());
        add.getUserAddress().setAdrType(1);
        add.getUserAddress().setAdrTitle("家");
        // The result keeps the very param object that was sent, so callers can tell which request
        // a reply belongs to.
        assertSame(add, send(add).param);
        // The address list comes back as an ArrayList of UserAddress with the one just added
        // first.
        assertEquals("家", ((ArrayList<UserAddress>) ok(new NpUserAddress())).get(0).getAdrTitle());
        NpParkDetail detail = new NpParkDetail();
        detail.setParkId(2);
        assertEquals(101, ((ParkDetailBean) ok(detail)).getParkPointList().get(0).getParkPointID());
        // This call succeeds yet carries no object, so callers of this request must handle a null
        // returnObject.
        NetResult none = send(new NpUserCertifyGet());
        assertTrue(none.isSuc());
        assertNull(none.returnObject);

        // A second account grants the lock at this MAC to both numbers, so the list for space 103
        // holds two grants.
        login("13800000002");
        for (String phone : new String[] {USER, OTHER}) {
            NpParkLockGrantADD grant = new NpParkLockGrantADD();
            grant.setDeviceMac("C8:FD:19:00:01:03");
            grant.setMobileNo(phone);
            ok(grant);
        }
        NpParkLockGrantList list = new NpParkLockGrantList();
        list.setParkPointId(103);
        NpParkLockGrantDel del = new NpParkLockGrantDel();
        // If USER appears more than once, the last matching ID is the one deleted.
        for (NrParkLockGrant.NrParkLockGrantItem item : ((NrParkLockGrant) ok(list)).getList())
            if (item.getUser().MobileNo.equals(USER)) del.setID(item.getID());
        // The delete replies with the grants that remain, and OTHER's must be the last of them.
        ArrayList<NrParkLockGrant.NrParkLockGrantItem> left = (ArrayList<NrParkLockGrant.NrParkLockGrantItem>) ok(del);
        assertEquals(OTHER, left.get(left.size() - 1).getUser().MobileNo);
    }

    @Test
    public void serverTimeEscapeCountsFrom2010ByTheServersClock() throws Exception {
        // A server time 100 seconds past the origin must yield an offset of 100, with one second
        // of tolerance.
        NetParam.setServerTime("2010-01-01T00:01:40.000+0800");
        assertEquals(100, NetParam.serverTimeEscape(), 1);
        // The server time is set an hour ahead of the device. The expected value is local seconds
        // plus 3600 minus the origin in Unix seconds, so the offset follows the server's clock and
        // not the device's.
        NetParam.setServerTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(System.currentTimeMillis() + 3600000)));
        assertEquals(System.currentTimeMillis() / 1000 + 3600 - 1262275200L, NetParam.serverTimeEscape(), 1);
        // The real config reply's time must give nearly the local offset, so the server and the
        // test clock agree within a second.
        NetParam.setServerTime(((NrConfig) ok(new NpConfig())).getSTime());
        assertEquals(System.currentTimeMillis() / 1000 - 1262275200L, NetParam.serverTimeEscape(), 1);
    }

    @Test
    public void transportErrorsReachTheScreenAsNetErrorsAndTheScreensOwnHandling() throws Exception {
        final NewFeelbackActivity screen = Robolectric.buildActivity(NewFeelbackActivity.class).setup().get();
        // A one-element array lets the lambda record the error it receives.
        final VolleyError[] error = new VolleyError[1];
        // The first URL points to a closed local port and gives a connection failure; the second
        // is a missing path on the server and gives a server error.
        for (final String url : new String[] {"http://127.0.0.1:1/api/1", Cons.URL.SERVERS + "/none"}) {
            error[0] = null;
            int toasts = ShadowToast.shownToastCount();
            // The anonymous NetReq overrides getUrl so the config request goes to the chosen URL.
            // The listener stores the error and hands it to the screen's base error handler.
            NetG.req(new NetReq(new NpConfig(), screen, e -> screen.onErrorResponseBase(error[0] = e)) {
                public String getUrl() {
                    return url;
                }
            });
            waitFor(() -> error[0] != null);
            assertEquals(1, ((NetError) error[0]).action);
            boolean down = ((NetError) error[0]).error instanceof NoConnectionError;
            assertTrue(down || ((NetError) error[0]).error instanceof ServerError);
            // A connection failure shows two toasts and a server error shows one; either way the
            // last toast is the feedback screen's failure text.
            assertEquals(down ? toasts + 2 : toasts + 1, ShadowToast.shownToastCount());
            assertEquals("反馈失败，请重试！", toast());
        }
    }

    @Test
    public void baseActivityHandlesTheErrorCodes() throws Exception {
        // Each of the three tests uses a screen that inherits its response handling from a
        // different base; only the last one does not log out.
        handles(Robolectric.buildActivity(NewFeelbackActivity.class).setup().get(), true);
    }

    @Test
    public void userControllerHandlesTheErrorCodes() throws Exception {
        handles(Robolectric.buildActivity(DaySelectActivity.class).setup().get(), true);
    }

    @Test
    public void baseNetControllerHandlesTheErrorCodes() throws Exception {
        handles(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), false);
    }

    /** -9/-10/-12 show the server-error dialog; -7 logs out and opens login; -8 logs out and shows the offline notice; others toast. */
    @SuppressWarnings("unchecked")
    static void handles(Activity screen, boolean logsOut) {
        // Each code is handled on the same screen in this order, so the -8 dialog button is
        // clicked before the loop ends.
        for (int code : new int[] {-9, -10, -12, -1, -7, -8}) {
            // The sid is set again for every code so that a logout can be seen as it turning null.
            SessionStore.getInstance().setSid("sid");
            NetResult r = new NetResult();
            r.returnCode = code;
            r.errorMessage = "error " + code;
            ((Response.Listener<NetResult>) screen).onResponse(r);
            if (code < -8) {
                assertEquals(r.errorMessage, text(R.id.content));
            } else if (code == -1 || !logsOut) {
                assertEquals(r.errorMessage, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_Toast)).getText().toString());
            } else {
                // -7 opens the login screen directly; -8 first shows the offline notice, whose
                // button leads to login.
                assertNull(SessionStore.getInstance().getSid());
                if (code == -8) {
                    assertEquals("下线通知", text(R.id.title));
                    assertEquals(r.errorMessage, text(R.id.content));
                    ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
                }
                assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // Closes the server-error dialog that the first three codes showed.
        DialogManager.dismissServerErrorDialog();
    }

    /**
     * Reads a label from the most recently shown dialog.
     */
    static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
