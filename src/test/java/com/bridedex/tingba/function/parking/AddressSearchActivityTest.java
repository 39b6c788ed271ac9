/*
 * Sets a user's home and company address from the park-search screen and checks what the server
 * stored. Home is chosen by picking a search result in AddressSearchActivity. Company is chosen on
 * MapPointActivity, reached from the search screen. Robolectric doesn't pass results between
 * activities built separately, so each result is handed back with receiveResult. The test then
 * waits until the park-search screen shows the address. Last, it reads the user's addresses back
 * through NpUserAddress and checks the stored type, 1 for home and 2 for company.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.net.param.NpUserAddress;
import com.bridedex.tingba.util.SessionStore;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressSearchActivityTest extends AppTestCase {

    @Test
    public void homeIsSetFromAnAddressSearch() throws Exception {
        login("13900300001");
        SessionStore.getInstance().setHomeAddress(null); // a new user has none (NewLoginActivity stores them from 10005)
        NewParkSearchActivity a = NewParkSearchActivityTest.open();
        NewParkSearchActivityTest.tapGroup(a, NewParkSearchActivityTest.group(a, 7, null));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressSearchActivity.class.getName(), started.getComponent().getClassName());
        Intent data = Ui.pick(Robolectric.buildActivity(AddressSearchActivity.class, started).setup().get(), "五一");
        // The picked data is handed back as the result of the search screen's request.
        shadowOf(a).receiveResult(started, 160023, data);
        // group returns -1 until a row with this title exists, so the wait ends once the new home
        // address is listed.
        waitFor(() -> NewParkSearchActivityTest.group(a, 1, "五一广场") != -1);
        @SuppressWarnings("unchecked")
        List<UserAddress> saved = (List<UserAddress>) send(new NpUserAddress()).returnObject;
        // The user had no addresses, so the first one saved is the one just picked.
        assertEquals("五一广场", saved.get(0).getAdrTitle());
        assertEquals(1, saved.get(0).getAdrType());
    }

    @Test
    public void companyIsSetFromAMapPick() throws Exception {
        login("13900300002");
        NewParkSearchActivity a = NewParkSearchActivityTest.open();
        NewParkSearchActivityTest.tapGroup(a, NewParkSearchActivityTest.group(a, 8, null));
        // started passes over any other screens opened earlier and returns the search screen's
        // intent.
        Intent toSearch = started(a, AddressSearchActivity.class);
        AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, toSearch).setup().get();
        Ui.tap(search, "地图选点");
        Intent toMap = started(search, MapPointActivity.class);
        MapPointActivity map = Robolectric.buildActivity(MapPointActivity.class, toMap).setup().get();
        Ui.touch(map.findViewById(R.id.bmapView), 0, 0);
        // The message text fills in once the touched point's address has been looked up;
        // confirming earlier would return no address.
        waitFor(() -> Ui.text(map, R.id.text_Message).length() > 0);
        map.findViewById(R.id.btn_titlebar_right).performClick();
        // The map's result goes to the search screen first, and only then is the search screen's
        // own result read and passed on.
        shadowOf(search).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        shadowOf(a).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(() -> NewParkSearchActivityTest.group(a, 2, "福建省福州市鼓楼区乌山路96号") != -1);
        @SuppressWarnings("unchecked")
        List<UserAddress> saved = (List<UserAddress>) send(new NpUserAddress()).returnObject;
        assertEquals(2, saved.get(0).getAdrType());
    }
}
