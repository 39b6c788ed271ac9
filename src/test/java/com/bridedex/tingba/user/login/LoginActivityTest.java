/*
 * Covers the old login screen's password path and its WeChat path. It also checks that a user
 * registered with a password on the old API is found by the new API's SMS login. After a
 * successful login the session is read from the app's "user" preferences, and the stored sid must
 * match the one in SessionStore.
 */
package com.bridedex.tingba.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.util.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends OldApiTestCase {

    @Test
    public void passwordLogin() throws Exception {
        String phone = "13900800101";
        register(phone, "老王", "闽-A12345");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_UserName)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_Password)).setText("wrong12");
        a.findViewById(R.id.btn_Login).performClick();
        // Waiting for the login button to be enabled again marks the end of the failed attempt
        // before the toast is read.
        waitFor(() -> a.findViewById(R.id.btn_Login).isEnabled());
        assertEquals("用户名或密码错误", toast());
        ((EditText) a.findViewById(R.id.edit_Password)).setText("secret1");
        a.findViewById(R.id.btn_Login).performClick();
        waitFor(a::isFinishing);
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The screen can finish before the preferences are written, so userId is waited for
        // separately.
        waitFor(() -> phone.equals(user.getString("userId", null)));
        assertEquals("老王", user.getString("nickName", null));
        assertEquals("闽-A12345", user.getString("plate", null));
        assertNotNull(user.getString("sid", null));
        // The saved sid and the in-memory session must agree, or later requests would carry a
        // different session from the one stored.
        assertEquals(user.getString("sid", null), SessionStore.getInstance().getSid());
    }

    @Test
    public void wechatSignInLogsIn() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No credentials are typed; the WeChat button alone must log in.
        a.findViewById(R.id.text_BtnWechatLogin).performClick();
        waitFor(a::isFinishing);
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        waitFor(() -> user.getString("sid", null) != null);
        // A WeChat sign-in gets a generated nickname that starts with Wechat用户.
        assertTrue(user.getString("nickName", "").startsWith("Wechat用户"));
    }

    /** One user on both APIs: registered with a password on the old one, the SMS login of the new one finds the profile and car. */
    @Test
    public void oldUserLogsInBySms() throws Exception {
        register("13900800102", "老李", "闽-B54321");
        NrUserInfo user = login("13900800102");
        assertEquals("老李", user.getNickName());
        // The plate saved as 闽-B54321 on the old API comes back from the new one without the
        // hyphen.
        assertEquals("闽B54321", user.getUserCar().get(0).getCarNo());
    }
}
