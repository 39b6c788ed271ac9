package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.net.param.NpUserAddress;
import com.bridedex.tingba.util.SessionStore;
import com.ralvoro.view.list.SwipeMenuView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewParkSearchActivityTest extends AppTestCase {

    static NewParkSearchActivity open() {
        return Robolectric.buildActivity(NewParkSearchActivity.class, new Intent()).setup().get();
    }

    /** Types the keyword, waits for the POI stand-in's list and taps its first row; returns what goes back. */
    static Intent pick(Activity a, String keyword) throws Exception {
        ((EditText) a.findViewById(R.id.cedit_Search)).setText(keyword);
        ListView list = (ListView) a.findViewById(R.id.corlist_SearchResult);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        assertEquals(160023, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    static int group(NewParkSearchActivity a, int type, String name) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.corlist_SearchHistory);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            ParkSearchHidtoryBean b = (ParkSearchHidtoryBean) list.getExpandableListAdapter().getGroup(g);
            if (b.getType() == type && (name == null || name.equals(b.getParkName()))) return g;
        }
        return -1;
    }

    static void tapGroup(NewParkSearchActivity a, int g) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.corlist_SearchHistory);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
    }

    @Test
    public void keywordSearchMovesTheMainMap() throws Exception {
        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        main.findViewById(R.id.edit_Search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        Intent data = pick(Robolectric.buildActivity(NewParkSearchActivity.class, started).setup().get(), "左海");
        CoordInfoBean place = (CoordInfoBean) data.getSerializableExtra("bean");
        assertEquals("左海公园", place.getDesc());
        shadowOf(main).receiveResult(started, 160023, data);
        waitFor(() -> Ui.mapCentre(main).latitude == place.getLatitude());
    }

    @Test
    public void historyIsReusedDeletedAndCleared() throws Exception {
        pick(open(), "西湖");
        pick(open(), "左海");
        pick(open(), "西湖");
        NewParkSearchActivity a = open();
        assertTrue(group(a, 0, "西湖公园") < group(a, 0, "左海公园"));
        assertEquals(group(a, 0, "左海公园") + 1, ((ExpandableListView) a.findViewById(R.id.corlist_SearchHistory)).getExpandableListAdapter().getGroupCount());
        tapGroup(a, group(a, 0, "左海公园"));
        assertEquals("左海公园", ((CoordInfoBean) shadowOf(a).getResultIntent().getSerializableExtra("bean")).getDesc());

        a = open();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.corlist_SearchHistory);
        ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getGroupView(group(a, 0, "左海公园"), false, null, list);
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof SwipeMenuView) ((SwipeMenuView) row.getChildAt(i)).getChildAt(0).performClick();
        assertEquals(-1, group(a, 0, "左海公园"));
        assertNotEquals(-1, group(a, 0, "西湖公园"));

        ((View) list.findViewById(R.id.text).getParent()).performClick();
        assertEquals("清除成功", Ui.toast());
        assertEquals(-1, group(a, 0, null));
        assertEquals("无搜索记录", Ui.text(list, R.id.text));
    }

    @Test
    public void homeIsSetFromASearchResult() throws Exception {
        login("13900300001");
        SessionStore.getInstance().setHomeAddress(null); // a new user has none (NewLoginActivity stores them from 10005)
        NewParkSearchActivity a = open();
        tapGroup(a, group(a, 7, null));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressSearchActivity.class.getName(), started.getComponent().getClassName());
        Intent data = pick(Robolectric.buildActivity(AddressSearchActivity.class, started).setup().get(), "五一");
        shadowOf(a).receiveResult(started, 160023, data);
        waitFor(() -> group(a, 1, "五一广场") != -1);
        @SuppressWarnings("unchecked")
        List<UserAddress> saved = (List<UserAddress>) send(new NpUserAddress()).returnObject;
        assertEquals("五一广场", saved.get(0).getAdrTitle());
        assertEquals(1, saved.get(0).getAdrType());
    }
}
