/*
 * Exercises the saved-address list: the fixed home and company rows, extra addresses, a duplicate,
 * re-setting an address and a swipe delete. The server's list is checked through saved(). The
 * pickPlace helpers drive the address search that each row opens and feed its result back to the
 * list by hand. A second test adds an address by request and checks that the balance-list screen
 * shows it, and that the wallet screen closes from its back button.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.carport.CarportTest;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.net.param.NpUserAddress;
import com.bridedex.tingba.net.param.NpUserAddressAdd;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UserAddressListActivityTest extends AppTestCase {

    /** Taps the view, searches the place in the address search it opens, picks the first hit and hands the pick back. */
    static void pickPlace(UserAddressListActivity a, View tap, String place) throws Exception {
        // The tap must come first, because the second overload reads the activity this click
        // starts.
        tap.performClick();
        pickPlace(a, place);
    }

    /** Picks the place in the address search the screen has just opened. */
    static void pickPlace(UserAddressListActivity a, String place) throws Exception {
        // Takes the search intent from the started-activity queue, so each search is handled once.
        Intent i = shadowOf(a).getNextStartedActivity();
        AddressSearchActivity s = Robolectric.buildActivity(AddressSearchActivity.class, i).setup().get();
        ((TextView) s.findViewById(R.id.cedit_Search)).setText(place);
        ListView hits = (ListView) s.findViewById(R.id.corlist_SearchResult);
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getCount() > 0);
        // Picking the first hit should finish the search screen, which the next line asserts.
        hits.performItemClick(null, 0, 0);
        assertEquals(true, s.isFinishing());
        // Returns the search's code and intent to the list, as a real activity result would.
        shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /**
     * Joins each saved address as type then title, with single spaces between them, for example
     * "1五一广场 2东街口". The trailing space is trimmed off, and an empty list gives "".
     */
    static String saved() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (UserAddress ad : (List<UserAddress>) send(new NpUserAddress()).returnObject)
            sb.append(ad.getAdrType()).append(ad.getAdrTitle()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void homeCompanyAndOtherAddresses() throws Exception {
        // A fresh user number per test keeps saved addresses from other tests out of the list.
        login("13900540001");
        UserAddressListActivity a = Robolectric.buildActivity(UserAddressListActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // Child 1 is the home row and child 2 holds the company view; child 0 is not used here.
        View home = list.getChildAt(1), company = list.getChildAt(2).findViewById(R.id.address_company);
        waitFor(() -> home.getVisibility() == View.VISIBLE);
        // Delete buttons stay hidden on home and company while nothing has been chosen for them.
        assertFalse(home.findViewById(R.id.del).isShown() || company.findViewById(R.id.del).isShown());
        pickPlace(a, home, "五一广场");
        waitFor(() -> ((TextView) home.findViewById(R.id.address)).getText().toString().equals("五一广场"));
        pickPlace(a, company, "东街口");
        // The add button searches 乌山, and the saved title is the hit's full name 乌山风景区.
        pickPlace(a, a.findViewById(R.id.add), "乌山");
        // The saved types follow the order they were filled: 1 home, 2 company, 3 other.
        waitFor(() -> saved().equals("1五一广场 2东街口 3乌山风景区"));
        // The extra address adds a row, so the list grows past four children.
        waitFor(() -> list.getChildCount() > 4);
        pickPlace(a, a.findViewById(R.id.add), "乌山");
        // Adding the same place a second time is refused with an already-exists toast.
        assertEquals("该地址已存在", toast());
        // Tapping the extra row opens a search for it directly, so the no-tap overload follows.
        list.performItemClick(list.getChildAt(3), 3, 0);
        pickPlace(a, "乌山");
        waitFor(() -> "设置成功".equals(toast()));
        // Setting the row to the same place still succeeds and leaves the saved list unchanged.
        assertEquals("1五一广场 2东街口 3乌山风景区", saved());
        // Child 3 is the extra address, and only it is removed after confirming.
        CarportTest.swipeDelete(list, list.getChildAt(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_btn_yes).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals("1五一广场 2东街口", saved());
    }

    @Test
    public void olderAddressListAndWalletScreensStart() throws Exception {
        login("13900540002");
        UserAddress ad = new UserAddress();
        ad.setAdrType(3);
        ad.setAddress("五一中路12号");
        NpUserAddressAdd np = new NpUserAddressAdd();
        np.setUserAddress(ad);
        // The address is added through the request alone, without opening the list screen.
        send(np);
        BalanceListActivity b = Robolectric.buildActivity(BalanceListActivity.class).setup().get();
        ListView list = (ListView) b.findViewById(R.id.list_view);
        // The balance list should load exactly the one address this user has.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("五一中路12号", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        MyMoneyActivity m = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        assertTrue(m.findViewById(R.id.imgbtn_Return).isShown());
        m.findViewById(R.id.imgbtn_Return).performClick();
        assertTrue(m.isFinishing());
    }
}
