/*
 * Checks that two kinds of screen handle a dead session. One is the feedback screen, whose request
 * is sent by tapping submit; the other is UserMoneyActivity, which sends its request on setup. For
 * each screen, the session id is put in SessionStore before the screen is built, so its first
 * request carries it. loginOpened then waits for the app to clear the session and checks that the
 * login screen opens. After a kicked session, the offline notice's button must be tapped first.
 */
package com.bridedex.tingba.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.money.UserMoneyActivity;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.function.parking.NewFeelbackActivity;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.util.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** -7 (unknown session) logs out and opens login; -8 (the phone logged in elsewhere) shows the offline notice first. */
public class ForcedReloginTest extends AppTestCase {

    /** Logs the phone in twice: the first session is then one the server has kicked. */
    static String kickedSid(String phone) throws Exception {
        String old = login(phone).getSid();
        // Each login stores its own sid in SessionStore, so after this one the store holds the
        // new, valid sid, not the returned one.
        login(phone);
        return old;
    }

    /** The server's reply to the screen's first request ends the session: after -8 the notice's button opens login. */
    static Intent loginOpened(Activity screen, boolean notice) throws Exception {
        // Both kinds of ending clear the login state first, so the wait covers the -7 and the -8
        // cases.
        waitFor(() -> !SessionStore.getInstance().isLogin());
        if (notice) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("下线通知", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            // While the notice shows, no screen may be started yet; login opens only from its
            // button.
            assertNull(shadowOf(screen).peekNextStartedActivity());
            dialog.findViewById(R.id.btn).performClick();
            assertFalse(dialog.isShowing());
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static void feedback(String sid, boolean notice) throws Exception {
        // The sid must be in place before the screen is built and its request sent.
        SessionStore.getInstance().setSid(sid);
        NewFeelbackActivity act = Robolectric.buildActivity(NewFeelbackActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.edit_text)).setText("地图上的停车场位置不准");
        act.findViewById(R.id.submit).performClick();
        loginOpened(act, notice);
    }

    @Test
    public void baseActivityScreen() throws Exception {
        feedback("no-such-session", false);
        feedback(kickedSid("13900200021"), true);
    }

    @Test
    public void userControllerScreen() throws Exception {
        SessionStore.getInstance().setSid("no-such-session");
        loginOpened(Robolectric.buildActivity(UserMoneyActivity.class).setup().get(), false);
        // kickedSid runs first and leaves the valid second sid in the store, so setSid must come
        // after it to put the kicked one back.
        SessionStore.getInstance().setSid(kickedSid("13900200022"));
        loginOpened(Robolectric.buildActivity(UserMoneyActivity.class).setup().get(), true);
    }
}
