/*
 * Tests the park search screen's keyword search, its no-result entries and its search history.
 * group finds a history row by type and park name. tapGroup clicks a row by group index, so the
 * tests can act on history without knowing row positions. Picks made through separate open() calls
 * build up the shared history that a later open() then lists.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;
import com.ralvoro.view.list.SwipeMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewParkSearchActivityTest extends AppTestCase {

    /**
     * Built with an empty intent; results are read back from the activity's shadow rather than
     * from a caller.
     */
    static NewParkSearchActivity open() {
        return Robolectric.buildActivity(NewParkSearchActivity.class, new Intent()).setup().get();
    }

    /**
     * Returns the index of the first group whose type equals type and, when name is non-null,
     * whose park name equals name. A null name matches any name of that type, and -1 means no
     * match; for example, group(a, 0, null) is -1 only once no type-0 row remains.
     */
    static int group(NewParkSearchActivity a, int type, String name) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.corlist_SearchHistory);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            ParkSearchHidtoryBean b = (ParkSearchHidtoryBean) list.getExpandableListAdapter().getGroup(g);
            if (b.getType() == type && (name == null || name.equals(b.getParkName()))) return g;
        }
        return -1;
    }

    /**
     * performItemClick takes a flat list position, so the packed group position is converted
     * first.
     */
    static void tapGroup(NewParkSearchActivity a, int g) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.corlist_SearchHistory);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
    }

    @Test
    public void keywordSearchMovesTheMainMap() throws Exception {
        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        main.findViewById(R.id.edit_Search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        Intent data = Ui.pick(Robolectric.buildActivity(NewParkSearchActivity.class, started).setup().get(), "左海");
        CoordInfoBean place = (CoordInfoBean) data.getSerializableExtra("bean");
        assertEquals("左海公园", place.getDesc());
        // The search screen's data intent is delivered to the main screen with result code 160023.
        // The map centre must then reach the place's exact latitude.
        shadowOf(main).receiveResult(started, 160023, data);
        waitFor(() -> Ui.mapCentre(main).latitude == place.getLatitude());
    }

    @Test
    public void tappingNoResultStaysOnBothSearchScreens() throws Exception {
        login("13900300003");
        NewParkSearchActivity a = open();
        Ui.tapNoResult(a);
        // The first type-8 group, whatever its name, must start AddressSearchActivity, whose
        // no-result entry is then tapped as well.
        tapGroup(a, group(a, 8, null));
        Ui.tapNoResult(Robolectric.buildActivity(AddressSearchActivity.class, started(a, AddressSearchActivity.class)).setup().get());
    }

    @Test
    public void historyIsReusedDeletedAndCleared() throws Exception {
        // Three picks with 西湖 repeated last; the later pick must place 西湖公园 ahead of 左海公园.
        Ui.pick(open(), "西湖");
        Ui.pick(open(), "左海");
        Ui.pick(open(), "西湖");
        NewParkSearchActivity a = open();
        assertTrue(group(a, 0, "西湖公园") < group(a, 0, "左海公园"));
        // The group count being one past 左海公园's index means it is the last group, with nothing
        // listed after it.
        assertEquals(group(a, 0, "左海公园") + 1, ((ExpandableListView) a.findViewById(R.id.corlist_SearchHistory)).getExpandableListAdapter().getGroupCount());
        tapGroup(a, group(a, 0, "左海公园"));
        // Tapping a history row sets the activity result to that place's bean.
        assertEquals("左海公园", ((CoordInfoBean) shadowOf(a).getResultIntent().getSerializableExtra("bean")).getDesc());

        a = open();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.corlist_SearchHistory);
        // The row view is built straight from the adapter. Its SwipeMenuView child's first child
        // is clicked, which must remove 左海公园 while 西湖公园 stays.
        ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getGroupView(group(a, 0, "左海公园"), false, null, list);
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof SwipeMenuView) ((SwipeMenuView) row.getChildAt(i)).getChildAt(0).performClick();
        assertEquals(-1, group(a, 0, "左海公园"));
        assertNotEquals(-1, group(a, 0, "西湖公园"));

        ((View) list.findViewById(R.id.text).getParent()).performClick();
        // After the clear row (the parent of the list's text view) is clicked, the toast must read
        // 清除成功. No type-0 group may remain, and the text must change to 无搜索记录.
        assertEquals("清除成功", toast());
        assertEquals(-1, group(a, 0, null));
        assertEquals("无搜索记录", Ui.text(list, R.id.text));
    }
}
