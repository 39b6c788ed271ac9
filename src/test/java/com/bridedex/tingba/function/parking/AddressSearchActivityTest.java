package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        shadowOf(a).receiveResult(started, 160023, data);
        waitFor(() -> NewParkSearchActivityTest.group(a, 1, "五一广场") != -1);
        @SuppressWarnings("unchecked")
        List<UserAddress> saved = (List<UserAddress>) send(new NpUserAddress()).returnObject;
        assertEquals("五一广场", saved.get(0).getAdrTitle());
        assertEquals(1, saved.get(0).getAdrType());
    }
}
