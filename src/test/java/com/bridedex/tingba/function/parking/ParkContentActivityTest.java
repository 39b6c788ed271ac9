/*
 * Tests the park page reached by a parkId extra, running against the older API base class. open
 * builds the page and returns only once the park name is filled, so each test reads loaded fields.
 * The tests cover collecting behind a login gate, sharing through a popup, and the entrance map,
 * extra info and photo viewer screens that the page starts.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.util.SessionStore;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ParkContentActivityTest extends OldApiTestCase {

    /**
     * Waiting on the name text means every field the page fills from its load is also expected to
     * be present.
     */
    static ParkContentActivity open(String parkId) throws Exception {
        ParkContentActivity a = Robolectric.buildActivity(ParkContentActivity.class,
                new Intent().putExtra("parkId", parkId)).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.text_ParkName)).length() > 0);
        return a;
    }

    @Test
    public void collectAndUncollect() throws Exception {
        String phone = "13900800401";
        // Clearing the session id makes the first collect tap take the logged-out path and start
        // LoginActivity.
        SessionStore.getInstance().setSid(null);
        ParkContentActivity a = open("2");
        assertEquals("五一广场停车场", ((TextView) a.findViewById(R.id.text_ParkName)).getText().toString());
        a.findViewById(R.id.imgbtn_Collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After oldLogin the same page is tapped again. The collected state is checked through
        // call on getParkInfo for park 2 and this phone, whose isCollected field must become "1".
        oldLogin(phone);
        a.findViewById(R.id.imgbtn_Collect).performClick();
        waitFor(() -> "1".equals(call(false, "getParkInfo", "2", phone).getString("isCollected")));
        // A second page for park 2 is opened, and its collect tap must bring isCollected back to
        // "0", so the button toggles.
        ParkContentActivity again = open("2");
        again.findViewById(R.id.imgbtn_Collect).performClick();
        waitFor(() -> "0".equals(call(false, "getParkInfo", "2", phone).getString("isCollected")));
    }

    @Test
    public void sharePark() throws Exception {
        oldLogin("13900800402");
        ParkContentActivity a = open("1");
        a.findViewById(R.id.imgbtn_Share).performClick();
        // The share popup is taken from the application shadow's latest popup window.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_WechatFriend).performClick();
        // Both must hold in one check: the popup has closed and the toast reads 分享成功.
        waitFor(() -> !popup.isShowing() && "分享成功".equals(toast()));
    }

    @Test
    public void entranceMapExtrasAndPhotos() throws Exception {
        ParkContentActivity a = open("2");
        a.findViewById(R.id.img_Entrance).performClick();
        EntranceMapActivity map = Robolectric.buildActivity(EntranceMapActivity.class, started(a, EntranceMapActivity.class)).setup().get();
        // The entrance map's first child view carries a Marker as its tag, and that marker's
        // latitude must be 26.076 within 1e-6.
        assertEquals(26.076, ((Marker) ((MapView) map.findViewById(R.id.bmapView)).getChildAt(0).getTag()).getPosition().latitude, 1e-6);
        a.findViewById(R.id.btn_OtherContent).performClick();
        OtherContentActivity other = Robolectric.buildActivity(OtherContentActivity.class, started(a, OtherContentActivity.class)).setup().get();
        assertEquals("不足1小时按1小时计", ((TextView) other.findViewById(R.id.text_Mark)).getText().toString());
        ViewPager pager = (ViewPager) a.findViewById(R.id.autoviewpager_ad);
        // The ad pager's image view appears only after loading, so it is waited for before it is
        // clicked.
        waitFor(() -> pager.findViewById(R.id.adImg) != null);
        pager.findViewById(R.id.adImg).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent photos = shadowOf(a).getNextStartedActivity();
        // The photo intent's URL extra must list both images in this order, and TouchImageActivity
        // built from it must end with a two-page adapter.
        assertEquals(Arrays.asList("park2.png", "park3.png"), photos.getStringArrayListExtra("URL"));
        TouchImageActivity full = Robolectric.buildActivity(TouchImageActivity.class, photos).setup().get();
        ViewPager fullPager = (ViewPager) full.findViewById(R.id.pager);
        waitFor(() -> fullPager.getAdapter() != null && fullPager.getAdapter().getCount() == 2);
    }
}
