/*
 * Walks the two-step password reset for a user created by SMS login. Step one takes the phone and
 * the texted code, and step two sets the new password. A wrong code is tried first and must be
 * refused. Each step is built from the intent the previous one started. Success is checked by an
 * old-API login with the MD5 of the new password.
 */
package com.bridedex.tingba.user.login.forget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.util.Md5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.TestServer;

public class ForgetPasswordActivityTest extends OldApiTestCase {

    /** A user made by the SMS login (no password yet) sets one in two steps, then logs in with it on the old API. */
    @Test
    public void resetPasswordInTwoSteps() throws Exception {
        String phone = "13900800301";
        // The SMS login creates the user without a password, so the reset is setting a first
        // password.
        login(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_ForgetPsw).performClick();
        ActivityController<ForgetPasswordActivity> c = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        ForgetPasswordActivity step1 = c.get();
        ((EditText) step1.findViewById(R.id.edit_UserName)).setText(phone);
        step1.findViewById(R.id.btn_GetVerificationCode).performClick();
        waitFor(() -> TestServer.smsCode(phone) != null);
        String code = TestServer.smsCode(phone);
        ((EditText) step1.findViewById(R.id.edit_VerificationCode)).setText(code.equals("123456") ? "654321" : "123456");
        step1.findViewById(R.id.btn_Next).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        ((EditText) step1.findViewById(R.id.edit_VerificationCode)).setText(code);
        step1.findViewById(R.id.btn_Next).performClick();
        // A one-element array lets the lambda keep the intent it finds.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(step1).getNextStartedActivity()) != null);

        ForgetPswToUpdateActivity step2 = Robolectric.buildActivity(ForgetPswToUpdateActivity.class, next[0]).setup().get();
        ((EditText) step2.findViewById(R.id.edit_NewPassword)).setText("newpass1");
        ((EditText) step2.findViewById(R.id.edit_AgainPassword)).setText("newpass1");
        step2.findViewById(R.id.btn_Commit).performClick();
        waitFor(step2::isFinishing);
        assertEquals(14502, shadowOf(step2).getResultCode());
        // Status 0 from the old login means the new password was stored.
        assertEquals(0, call(false, "login", phone, Md5Utils.getMD5Str("newpass1")).getInt("status"));
    }
}
