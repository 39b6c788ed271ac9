package com.bridedex.tingba.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.util.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends OldApiTestCase {

    @Test
    public void passwordLogin() throws Exception {
        String phone = "13900800101";
        call(true, "", phone);
        call(true, "reg", "0", phone, com.bridedex.tingba.util.Md5Utils.getMD5Str("secret1"), "老王", "闽-A12345", "1.0",
                stubs.server.TestServer.smsCode(phone));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_UserName)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_Password)).setText("wrong12");
        a.findViewById(R.id.btn_Login).performClick();
        waitFor(() -> a.findViewById(R.id.btn_Login).isEnabled());
        assertEquals("用户名或密码错误", toast());
        ((EditText) a.findViewById(R.id.edit_Password)).setText("secret1");
        a.findViewById(R.id.btn_Login).performClick();
        waitFor(a::isFinishing);
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        waitFor(() -> phone.equals(user.getString("userId", null)));
        assertEquals("老王", user.getString("nickName", null));
        assertEquals("闽A12345", user.getString("plate", null));
        assertTrue(SessionStore.getInstance().isLogin());
    }

    @Test
    public void qqLoginReportsUnavailableService() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.text_BtnQQLogin).performClick();
        waitFor(() -> true);
        assertEquals("鉴权失败,请重试", toast());
    }
}
