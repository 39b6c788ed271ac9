package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.Button;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserParkingLotActivityTest extends AppTestCase {

    @Test
    public void applyForOwnerAuthentication() throws Exception {
        login("13900601001");
        UserParkingLotActivity a = Robolectric.buildActivity(UserParkingLotActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.auth) != null && a.findViewById(R.id.auth).hasOnClickListeners());
        a.findViewById(R.id.auth).performClick();
        Button auth = (Button) a.findViewById(R.id.auth);
        waitFor(() -> !auth.isEnabled());
        assertEquals("认证中", auth.getText().toString());
        // the server keeps the application: the screen opened again shows it under review
        UserParkingLotActivity b = Robolectric.buildActivity(UserParkingLotActivity.class).setup().get();
        waitFor(() -> b.findViewById(R.id.auth) != null && !b.findViewById(R.id.auth).isEnabled());
        assertFalse(b.findViewById(R.id.auth).hasOnClickListeners());
    }

    @Test
    public void totalIncomeAndItsDetail() throws Exception {
        login("13900601002");
        OwnerSupport.rent(101, true);
        login("13800000001");
        UserParkingLotActivity a = Robolectric.buildActivity(UserParkingLotActivity.class).setup().get();
        TextView total = (TextView) a.findViewById(R.id.total_income);
        waitFor(() -> total.getText().length() > 0);
        assertTrue(Float.parseFloat(total.getText().toString()) >= 5);
        a.findViewById(R.id.total_income_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserIncomeDetailActivity.class.getName(), next.getComponent().getClassName());
        UserIncomeDetailActivity d = Robolectric.buildActivity(UserIncomeDetailActivity.class, next).setup().get();
        ListView list = (ListView) d.findViewById(R.id.income_list);
        View row = OwnerSupport.row(list, 1);
        assertEquals("¥5.00元", ((TextView) row.findViewById(R.id.income_money)).getText().toString());
    }
}
