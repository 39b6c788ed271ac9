/*
 * Tests the group-deal home grid, the deal list and its search, and the deal detail screen's call,
 * share and buy actions. An order left unpaid is then paid from the order list. The last test
 * checks that sold-out and expired deals show the right labels, and that the server caps an order
 * at the places left. Screens are reached through the next, row and text helpers, and server state
 * through call.
 */
package com.bridedex.tingba.function.services;

import static com.bridedex.tingba.function.services.ServicesMainActivityTest.next;
import static com.bridedex.tingba.function.services.ServicesMainActivityTest.row;
import static com.bridedex.tingba.function.services.ServicesMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.user.order.MyOrderActivity;
import com.bridedex.tingba.user.order.MyOrderActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupActivityTest extends OldApiTestCase {

    /**
     * Opens a deal's detail by its groupId and waits until the deal name has loaded.
     */
    static GroupDetailActivity detail(String groupId) throws Exception {
        GroupDetailActivity a = Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("groupId", groupId)).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.text_GroupName)).length() > 0);
        return a;
    }

    @Test
    public void groupHomeDealsAndSearch() throws Exception {
        GroupActivity home = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // The banner indicator gets one dot once the home data has loaded.
        waitFor(() -> ((LinearLayout) home.findViewById(R.id.layout_indicator)).getChildCount() == 1);
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        MyGroupActivity deals = next(home, MyGroupActivity.class);
        ListView list = (ListView) deals.findViewById(R.id.dropDownListView);
        assertEquals("四轮定位", text(row(list, 0), R.id.text_Name));
        // The adapter holds two rows besides the deals, so six entries mean four deals.
        assertEquals(4, list.getAdapter().getCount() - 2);
        EditText search = (EditText) deals.findViewById(R.id.cedit_Search);
        search.setText("洗车");
        // The keyboard's search action runs the search; typing alone does not.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for a single result, and also for its row to be drawn with a name view.
        waitFor(() -> list.getAdapter().getCount() - 2 == 1 && row(list, 0).findViewById(R.id.text_Name) != null);
        assertEquals("精致洗车套餐", text(row(list, 0), R.id.text_Name));
        // The deal in row 0 sits at list position 1, one past the extra leading row.
        list.performItemClick(row(list, 0), 1, 0);
        assertEquals("1", shadowOf(deals).getNextStartedActivity().getStringExtra("groupId"));
        // The second grid cell leads to publishing a new deal.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(BusinessBeginGroupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dealCallShareAndBuyUnpaid() throws Exception {
        oldLogin("13900914001");
        GroupDetailActivity a = detail("1");
        // The group price of 29 yuan is shown beside the regular price of 65 yuan.
        assertEquals("29元", text(a.getWindow().getDecorView(), R.id.text_Cost4Group));
        assertEquals("65元", text(a.getWindow().getDecorView(), R.id.text_Cost));
        a.findViewById(R.id.text_BtnContact).performClick();
        assertEquals("tel:0591-87650001", shadowOf(a).getNextStartedActivity().getDataString());
        // The contact tap is counted on the server, and this waits for the count to reach 13.
        waitFor(() -> call(false, "getGroupInfo", "1").getInt("callCount") == 13);
        a.findViewById(R.id.imgbtn_Share).performClick();
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_WechatMoments).performClick();
        // The share popup closes and a success toast shows once the share returns.
        waitFor(() -> !popup.isShowing() && "分享成功".equals(toast()));
        a.findViewById(R.id.text_BtnGoToBuy).performClick();
        OrderPayActivity pay = next(a, OrderPayActivity.class);
        pay.findViewById(R.id.img_BtnPlus).performClick();
        // The plus raises the count to 2, so the total is 2 × 29 = 58.00 yuan.
        assertEquals("58.00元", text(pay.getWindow().getDecorView(), R.id.text_AllPrice));
        MyOrderActivityTest.pay(pay, true);
        // the order stays unpaid: 去付款 on the unpaid tab pays it by WeChat, with no new order
        MyOrderActivityTest.payUnpaid(Robolectric.buildActivity(MyOrderActivity.class).setup().get(), true);
    }

    @Test
    public void fullExpiredAndOverQuotaDeals() throws Exception {
        // Deal 2 has no places left.
        assertEquals("已抢光", text(detail("2").getWindow().getDecorView(), R.id.text_BtnGoToBuy));
        TextView expired = (TextView) detail("3").findViewById(R.id.text_BtnGoToBuy);
        assertEquals("已过期", expired.getText().toString());
        // An expired deal's buy button is disabled as well as relabelled.
        assertFalse(expired.isEnabled());
        register("13900914002", "车主4002", "-");
        // Deal 4 has 92 places left, so asking for 93 is refused with that count in the message.
        assertEquals("名额不足，仅剩92份", call(false, "addGroupOrder", "13900914002", "4", "93", "1").getString("msg"));
        // Asking for exactly the 92 left succeeds with status 0.
        assertEquals(0, call(false, "addGroupOrder", "13900914002", "4", "92", "2").getInt("status"));
    }
}
