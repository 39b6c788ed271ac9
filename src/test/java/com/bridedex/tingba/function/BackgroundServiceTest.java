/*
 * Runs BackgroundService with two start actions and checks what each leaves behind. The "cfg"
 * action fetches the net key and stores it in memory and in the "my_setting" preferences. It also
 * fetches the reserve remark and the version info, then broadcasts a new-version notice. The
 * "gps_adress" action broadcasts a result flag and a LocInfo with coordinates and an address. The
 * broadcast helper scans every broadcast the application has sent so far and returns the first one
 * with the given action.
 */
package com.bridedex.tingba.function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belvimex.tingche.base.svr.LocInfo;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.TestServer;

public class BackgroundServiceTest extends AppTestCase {

    private static Intent broadcast(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (action.equals(i.getAction())) return i;
        return null;
    }

    @Test
    public void appStartsThenConfigAndGpsAddressJobsRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pager height is width × 300 / 640 in integer arithmetic; for a 720-pixel-wide screen
        // that is 216000 / 640 = 337.5, so 337.
        assertEquals(300 * app.getResources().getDisplayMetrics().widthPixels / 640, StringUtils.getAutoScrollViewPagerHeight(app));
        // Clearing the key first means the later check proves the cfg job fetched it again.
        NetParam.NetKey = null;
        // The server is told to report a required upgrade; the finally block resets it even if the
        // wait times out.
        TestServer.setVersion("{\"UpgradeMust\":1,\"NewVerMsg\":\"有新版本\",\"NewVerUrl\":\"http://127.0.0.1/app.apk\"}");
        try {
            Robolectric.buildService(BackgroundService.class, new Intent("com.belvimex.tingche.cfg")).create().startCommand(0, 1);
            waitFor(() -> broadcast("com.belvimex.tingche.broad_new_version") != null);
        } finally {
            TestServer.setVersion(null);
        }
        assertEquals("local-net-key-0001", NetParam.NetKey);
        assertEquals("local-net-key-0001", app.getSharedPreferences("my_setting", Context.MODE_PRIVATE).getString("cfg_key", null));
        assertTrue(SessionStore.getInstance().getReserveOrderRemark().startsWith("预约成功后"));
        assertEquals(1, SessionStore.getInstance().getNewVersionInfo().getUpgradeMust());
        // SessionStore outlives the test, so the upgrade info is cleared here.
        SessionStore.getInstance().setNewVersionInfo(null);

        Robolectric.buildService(BackgroundService.class, new Intent("com.belvimex.tingche.gps_adress")).create().startCommand(0, 2);
        waitFor(() -> broadcast("com.belvimex.tingche.braod_gps_address") != null);
        Intent gps = broadcast("com.belvimex.tingche.braod_gps_address");
        assertTrue(gps.getBooleanExtra("result", false));
        LocInfo loc = (LocInfo) gps.getSerializableExtra("result_data");
        // The latitude must match to within 1e-6; the address only has to be non-empty.
        assertEquals(26.080254, loc.getLatitude(), 1e-6);
        assertFalse(StringUtils.isEmpty(loc.getAddress()));
    }
}
