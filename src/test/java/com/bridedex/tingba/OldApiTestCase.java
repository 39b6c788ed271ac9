package com.bridedex.tingba;

import android.widget.EditText;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.util.Md5Utils;
import com.bridedex.tingba.util.UrlBuilder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import stubs.server.TestServer;

/** Base of the tests of the older screens, which talk to the server through the old CallAction API. */
public abstract class OldApiTestCase extends AppTestCase {

    /** Sends one old-API call as the older screens do (UrlBuilder, FinalHttp) and returns the reply. */
    public static JSONObject call(boolean post, String method, String... params) throws Exception {
        final String[] reply = new String[1];
        AjaxCallBack<String> back = new AjaxCallBack<String>() {
            public void onSuccess(String t) {
                reply[0] = t;
            }
        };
        if (post) new FinalHttp().post(UrlBuilder.buildPostUrl(method, params), back);
        else new FinalHttp().get(UrlBuilder.buildGetUrl(method, params), back);
        waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    /** Registers the phone with the password "secret1" through the old API, as the register screens send it. */
    public static void register(String phone, String nick, String plate) throws Exception {
        call(true, "", phone);
        call(true, "reg", "0", phone, Md5Utils.getMD5Str("secret1"), nick, plate, "1.0", TestServer.smsCode(phone));
    }

    /** Registers the phone and logs in on the old login screen. */
    public static void oldLogin(String phone) throws Exception {
        register(phone, "车主" + phone.substring(7), "-");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_UserName)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_Password)).setText("secret1");
        login.findViewById(R.id.btn_Login).performClick();
        waitFor(login::isFinishing);
    }

}
