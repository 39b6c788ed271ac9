package com.bridedex.tingba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.bridedex.tingba.net.NetErrorListener;
import com.bridedex.tingba.net.NetG;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetReq;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpLogin;
import com.bridedex.tingba.net.param.NpReqSms;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.util.SessionStore;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.TestServer;

/** Base of the app's tests: the server replacement runs in-process and the app's address setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper, where the app's network replies arrive, with its clock going on as a phone's does, until the
     * condition holds and every reply the app asked for has arrived (10 s at most), so that a late reply can't change the
     * screen under the test's next step.
     */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Field queue = NetG.class.getDeclaredField("queue");
        queue.setAccessible(true);
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            final int[] pending = new int[1];
            ((RequestQueue) queue.get(null)).cancelAll(r -> { pending[0]++; return false; });
            if (pending[0] == 0 && condition.holds()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The next screen started for this class, passing over others that earlier screens started. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
            assertTrue(screen.getSimpleName() + " was not started", next != null);
        } while (!screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Sends one request through the app's own NetReq and NetG and waits for its result. */
    public static NetResult send(NetParam param) throws Exception {
        final NetResult[] result = new NetResult[1];
        final VolleyError[] error = new VolleyError[1];
        NetG.req(new NetReq(param, new Response.Listener<NetResult>() {
            public void onResponse(NetResult r) {
                result[0] = r;
            }
        }, new NetErrorListener() {
            public void onErrorResponseBase(VolleyError e) {
                error[0] = e;
            }
        }));
        waitFor(() -> result[0] != null || error[0] != null);
        if (error[0] != null) throw error[0];
        return result[0];
    }

    /** Logs in with the SMS code the server sent, and keeps the session as NewLoginActivity does. */
    public static NrUserInfo login(String phone) throws Exception {
        NpReqSms sms = new NpReqSms();
        sms.setMobileno(phone);
        send(sms);
        NpLogin login = new NpLogin();
        login.setMobileno(phone);
        login.setSmscode(TestServer.smsCode(phone));
        NrUserInfo user = (NrUserInfo) send(login).returnObject;
        SessionStore.getInstance().setSid(user.getSid());
        SessionStore.getInstance().setUserInfo(user);
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("sid", user.getSid()).putString("bindPhone", phone).commit();
        return user;
    }

    /** The text of the latest toast; the app's toasts (ToastUtils) are views with their text in text_Toast. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(com.belvimex.bihutingche.R.id.text_Toast)).getText().toString();
    }

    /** How many of a container's children show, such as the tabs' fragments. */
    public static int shown(ViewGroup box) {
        int n = 0;
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i).getVisibility() == View.VISIBLE)
                n++;
        return n;
    }
}
