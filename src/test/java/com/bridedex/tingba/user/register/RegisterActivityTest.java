/*
 * Follows registration from the login screen. RegisterActivity takes the phone and the SMS code
 * and hands the phone on to WriteInfoActivity for nickname, plate and password. Success shows
 * RegisterSuccessDialog and finishes the login and register screens. The profile screen and the
 * dialog close after three seconds of main-looper time. The saved plate and a server call are
 * checked last.
 */
package com.bridedex.tingba.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.dialog.RegisterSuccessDialog;
import com.bridedex.tingba.user.login.LoginActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestServer;

public class RegisterActivityTest extends OldApiTestCase {

    @Test
    public void registerWithCodeThenProfile() throws Exception {
        String phone = "13900800201";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_Register).performClick();
        // The register screen is built from the intent the register tap started.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started(login, RegisterActivity.class)).setup().get();
        ((EditText) reg.findViewById(R.id.edit_UserName)).setText(phone);
        reg.findViewById(R.id.btn_GetVerificationCode).performClick();
        waitFor(() -> TestServer.smsCode(phone) != null);
        ((EditText) reg.findViewById(R.id.edit_VerificationCode)).setText(TestServer.smsCode(phone));
        reg.findViewById(R.id.btn_Next).performClick();
        // The next screen starts only after the server accepts the code, so the test peeks until a
        // start is queued and then takes it.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent next = shadowOf(reg).getNextStartedActivity();
        // The phone must travel to the profile step as the "phone" extra.
        assertEquals(phone, next.getStringExtra("phone"));

        WriteInfoActivity info = Robolectric.buildActivity(WriteInfoActivity.class, next).setup().get();
        ((EditText) info.findViewById(R.id.edit_NickName)).setText("新车主");
        ((Spinner) info.findViewById(R.id.spinner_Plate)).setSelection(
                Arrays.asList(info.getResources().getStringArray(R.array.plate_area)).indexOf("闽"));
        ((EditText) info.findViewById(R.id.edit_PlateNum)).setText("A12345");
        ((EditText) info.findViewById(R.id.edit_Password)).setText("secret1");
        ((EditText) info.findViewById(R.id.edit_PasswordAgain)).setText("secret1");
        waitFor(() -> true);
        info.findViewById(R.id.btn_Register).performClick();
        // The dialog and the login screen's finish are awaited together, and the register screen
        // must already be finishing by then.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog && login.isFinishing());
        assertTrue(reg.isFinishing());
        // The profile screen and the dialog are checked only after the main looper has run three
        // seconds ahead, so a delayed close has time to happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(info.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The plate is saved with a hyphen between area and number.
        assertEquals("闽-A12345", RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString("plate", null));
        assertEquals(-2, call(true, "", phone).getInt("status"));
    }
}
