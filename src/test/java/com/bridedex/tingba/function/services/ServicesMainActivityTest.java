/*
 * Drives the services home screen under Robolectric through its ad banner, its grid of tiles and
 * the screens those tiles start. The helpers chain screens together: next turns the intent the
 * previous screen started into a built activity, row waits until a list row is laid out and
 * returns it, and text reads a label. Both company tests share one walk from the tile to the
 * company list, the detail and its call button. They differ only in tile index, expected name,
 * phone number and photo count, and they end by polling a server-side counter through call.
 */
package com.bridedex.tingba.function.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.OldApiTestCase;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServicesMainActivityTest extends OldApiTestCase {

    /**
     * getNextStartedActivity removes the intent it returns, so each call must match exactly one
     * start by the screen. The new activity is built from that same intent so that its extras
     * reach it.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The list's row for item i (after the list's header), laid out. */
    static View row(ListView list, int i) throws Exception {
        // Header views take the first adapter positions, so with one header, item 0 sits at
        // position 1.
        int at = i + list.getHeaderViewsCount();
        // The list fills asynchronously, so this polls until an adapter is set and the wanted
        // position is on screen.
        waitFor(() -> list.getAdapter() != null && list.getLastVisiblePosition() >= at);
        // getChildAt counts only the visible children, so the adapter position is shifted by the
        // first visible one; for example, position 1 with first visible 0 gives child 1.
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerOpensItsNewsAndGridOpensServices() throws Exception {
        ServicesMainActivity a = Robolectric.buildActivity(ServicesMainActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.autoviewpager_ad);
        // The banner loads asynchronously, so this waits for the two indicator dots and for the
        // page image to exist before touching it.
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.layout_indicator)).getChildCount() == 2 && pager.findViewById(R.id.adImg) != null);
        assertNotNull(((ImageView) pager.findViewById(R.id.adImg)).getDrawable());
        pager.findViewById(R.id.adImg).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Clicking the banner image starts a screen whose data string is the news page URL for
        // that banner.
        assertEquals(Cons.URL.SERVERS + "/portal/WebInfoAction!toWapDetail?fdId=4", shadowOf(a).getNextStartedActivity().getDataString());
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        // The tile view returned by the adapter carries its own click handler, so clicking it
        // starts the group screen without laying out the grid.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(GroupActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the grid's tile, then the first company of its list, and calls it from the detail. */
    void companies(int tile, Class<? extends Activity> type, String first, String tel, int photoRows) throws Exception {
        ServicesMainActivity home = Robolectric.buildActivity(ServicesMainActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.getAdapter().getView(tile, null, grid).performClick();
        Activity list = next(home, type);
        ListView lv = (ListView) list.findViewById(R.id.dropDownListView);
        assertEquals(first, text(row(lv, 0), R.id.text_OrgName));
        // Position 1 is item 0 counted past the list's header, matching what row used.
        lv.performItemClick(row(lv, 0), 1, 0);
        DriverServiceDetailActivity detail = next(list, DriverServiceDetailActivity.class);
        assertEquals(first, text(detail.getWindow().getDecorView(), R.id.text_OrgName));
        // The detail's photo list is filled later, so its adapter is awaited before the count is
        // read.
        waitFor(() -> ((ListView) detail.findViewById(R.id.list)).getAdapter() != null);
        assertEquals(photoRows, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());
        detail.findViewById(R.id.text_BtnContact).performClick();
        // The contact button starts a dial intent whose data is the tel: URI of the company's
        // number.
        assertEquals("tel:" + tel, shadowOf(detail).getNextStartedActivity().getDataString());
        // Tile 1 is checked against the server's "D" counter and must reach 127; any other tile is
        // checked against "S" and must reach 74. The value is polled until it matches.
        waitFor(() -> call(false, "getDriving", "300", tile == 1 ? "D" : "S", "0").getJSONArray("list").getJSONObject(0).getInt("num")
                == (tile == 1 ? 127 : 74));
    }

    @Test
    public void designatedDriversAndCall() throws Exception {
        companies(1, CallDriverActivity.class, "榕城安驾代驾", "0591-87110101", 2);
    }

    @Test
    public void roadRescueAndCall() throws Exception {
        companies(2, RoadRescueActivity.class, "福州顺达道路救援", "0591-83330201", 1);
    }

    @Test
    public void carNewsListAndItsPage() throws Exception {
        ServicesMainActivity home = Robolectric.buildActivity(ServicesMainActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.getAdapter().getView(3, null, grid).performClick();
        CoolCarMessageActivity list = next(home, CoolCarMessageActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.ddlist);
        assertEquals("拼团洗车29元起", text(row(lv, 0), R.id.text_Title));
        // Position 2 is the second item counted past the list's header.
        lv.performItemClick(row(lv, 1), 2, 0);
        CoolCarMessageDetailActivity detail = next(list, CoolCarMessageDetailActivity.class);
        // The detail loads its page into a WebView, and the shadow reports the last URL it was
        // asked to load.
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(Cons.URL.SERVERS + "/portal/WebInfoAction!toWapDetail?fdId=4", url);
        // The "\A" delimiter makes Scanner return the whole stream as one token, so this fetches
        // the full page and searches it for the expected text.
        assertEquals(true, new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("新增新能源汽车充电桩120个"));
    }
}
