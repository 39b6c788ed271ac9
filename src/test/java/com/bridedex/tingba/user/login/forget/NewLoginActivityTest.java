/*
 * Tests the new SMS login screen, reached from the parking map's user header, together with its
 * refusals. screen holds the controller, so type() and tap() act on the current instance and
 * close() can finish and destroy it after each test. The success test seeds a home address, drops
 * the session and logs in by code. It then checks the loaded home address, the uploaded push id,
 * the masked phone on the map and the registered login receiver.
 */
package com.bridedex.tingba.user.login.forget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.broadcast.LoginSuccessReceiver;
import com.bridedex.tingba.function.parking.ParkingMainActivity;
import com.bridedex.tingba.net.param.NpUserAddressAdd;
import com.bridedex.tingba.util.SessionStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.TestServer;

public class NewLoginActivityTest extends AppTestCase {
    static final String PHONE = "13900200001";

    /**
     * Every test must assign this, because close() calls through it after each test.
     */
    ActivityController<NewLoginActivity> screen;

    void type(int id, String text) {
        ((EditText) screen.get().findViewById(id)).setText(text);
    }

    void tap(int id) {
        screen.get().findViewById(id).performClick();
    }

    /** Closes the screen as the system does after finish(), which clears its one-screen guard. */
    @After
    public void close() {
        screen.get().finish();
        screen.pause().stop().destroy();
    }

    @Test
    public void smsLoginLoadsAddressesUploadsPushIdAndTellsTheMap() throws Exception {
        // Logs in first so that the home address (adrType 1) can be added on the server; the sid
        // is then cleared so that the screen starts logged out.
        login(PHONE);
        NpUserAddressAdd add = new NpUserAddressAdd();
        add.setUserAddress(new UserAddress());
        add.getUserAddress().setAdrType(1);
        add.getUserAddress().setAddress("家");
        send(add);
        SessionStore.getInstance().setSid(null);

        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        main.findViewById(R.id.user_head_layout).performClick();
        screen = Robolectric.buildActivity(NewLoginActivity.class, started(main, NewLoginActivity.class)).setup();
        type(R.id.edit_UserName, PHONE);
        tap(R.id.btn_GetVerificationCode);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(R.id.edit_VerificationCode, TestServer.smsCode(PHONE));
        tap(R.id.btn_Next);
        // The push token upload can land after the screen finishes, so both conditions are
        // awaited.
        waitFor(() -> screen.get().isFinishing() && TestServer.pushToken(PHONE) != null);

        // The home address seeded before login must be loaded into SessionStore by the login.
        assertEquals("家", SessionStore.getInstance().getHomeAddress().getAddress());
        assertEquals(JPushInterface.getRegistrationID(main), TestServer.pushToken(PHONE));
        assertEquals("139****0001", ((TextView) main.findViewById(R.id.user_tel)).getText().toString());
        // A LoginSuccessReceiver must be registered for the login-success action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.bridedex.tingba.login.success"))
                .stream().anyMatch(r -> r instanceof LoginSuccessReceiver));
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() throws Exception {
        SessionStore.getInstance().setSid(null);
        screen = Robolectric.buildActivity(NewLoginActivity.class).setup();
        // An empty phone is refused at once with a toast, with no server round trip to wait for.
        tap(R.id.btn_GetVerificationCode);
        assertEquals("请输入手机号码", toast());
        type(R.id.edit_UserName, "13900200002");
        tap(R.id.btn_GetVerificationCode);
        waitFor(() -> TestServer.smsCode("13900200002") != null);
        // Picks a code that cannot match the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(R.id.edit_VerificationCode, TestServer.smsCode("13900200002").equals("000000") ? "111111" : "000000");
        tap(R.id.btn_Next);
        waitFor(() -> "验证码错误".equals(toast()));
        // After the wrong code the screen must stay open and the user must stay logged out.
        assertFalse(screen.get().isFinishing() || SessionStore.getInstance().isLogin());
        // The wrong code must also be cleared from its field.
        assertEquals("", ((EditText) screen.get().findViewById(R.id.edit_VerificationCode)).getText().toString());
    }
}
