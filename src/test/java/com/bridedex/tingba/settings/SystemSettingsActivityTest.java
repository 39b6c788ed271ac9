/*
 * Covers the settings screen: downloading and removing an offline map, switching city, sharing the
 * app and checking for a new version. downloadFuzhou is shared by the map and city tests, because
 * switching city loads the parks for the city downloaded there. The server's version reply is set
 * through TestServer and reset in finally, so the other tests get the default reply.
 */
package com.bridedex.tingba.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.db.ParkDbHelper;
import com.bridedex.tingba.dialog.UpdateVersionDialog;
import com.bridedex.tingba.dialog.UpdateVersionNotNewDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestServer;

public class SystemSettingsActivityTest extends OldApiTestCase {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh settings screen.
     */
    SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();

    @After
    public void removeOfflineMaps() {
        // Removes city 300's offline map after each test, so a download never carries over to
        // another test.
        new MKOfflineMap().remove(300);
    }

    /** Opens the offline maps from the settings and downloads the first city of the province located (Fuzhou). */
    ListView downloadFuzhou() throws Exception {
        settings.findViewById(R.id.layout_OfflineMap).performClick();
        OfflineMapActivity a = Robolectric.buildActivity(OfflineMapActivity.class, started(settings, OfflineMapActivity.class)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("福州市", ((TextView) list.getChildAt(0).findViewById(R.id.text_CityName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.text_Btn).performClick();
        // Advances the main looper by two seconds of simulated time so the download can progress
        // and complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return list;
    }

    @Test
    public void offlineMaps() throws Exception {
        ListView list = downloadFuzhou();
        assertEquals("(已完成)", ((TextView) list.getChildAt(0).findViewById(R.id.text_MapSize)).getText().toString());
        // A second click on the finished city removes it, and its button goes back to "下载".
        list.getChildAt(0).findViewById(R.id.text_Btn).performClick();
        waitFor(() -> "下载".equals(((TextView) list.getChildAt(0).findViewById(R.id.text_Btn)).getText().toString()));
    }

    @Test
    public void switchCityLoadsItsParks() throws Exception {
        downloadFuzhou();
        settings.findViewById(R.id.layout_SwitchCity).performClick();
        SwitchCityActivity a = Robolectric.buildActivity(SwitchCityActivity.class, started(settings, SwitchCityActivity.class)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.text_Btn).performClick();
        // Choosing the city stores its ID 300 under "cityId" in the "my_setting" preferences.
        assertEquals(300, a.getSharedPreferences("my_setting", Context.MODE_PRIVATE).getInt("cityId", -1));
        // The parks for the city are written to a per-city database file, which must end with 12
        // rows in its park table.
        waitFor(() -> DatabaseUtils.queryNumEntries(new ParkDbHelper(a, "park_300.db").getReadableDatabase(), "park") == 12);
    }

    @Test
    public void shareApp() throws Exception {
        oldLogin("13900800601");
        settings.findViewById(R.id.layout_Share).performClick();
        PopupWindow popup = shadowOf(settings.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_SinaWeibo).performClick();
        // Sharing to Sina Weibo closes the popup and shows the success toast.
        waitFor(() -> !popup.isShowing() && "分享成功".equals(toast()));
    }

    @Test
    public void checkVersion() throws Exception {
        settings.findViewById(R.id.layout_UpdateVersion).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the default version reply, the check ends in the "not newest" dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionNotNewDialog);
    }

    @Test
    public void newVersionOpensItsDownload() throws Exception {
        // A version reply with a newer version and a download URL makes the check show the update
        // dialog.
        TestServer.setVersion("{\"UpgradeMust\":0,\"NewVerMsg\":\"有新版本\",\"NewVerUrl\":\"http://localhost/app.apk\",\"NewVer\":\"2.0\"}");
        try {
            settings.findViewById(R.id.layout_UpdateVersion).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        } finally {
            TestServer.setVersion(null);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.layout_btn_commit).performClick();
        // Confirming starts an intent whose data is the download URL, and the dialog closes.
        assertEquals("http://localhost/app.apk", shadowOf(settings).getNextStartedActivity().getDataString());
        assertFalse(d.isShowing());
    }
}
