package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertNotNull;

import com.bridedex.tingba.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ParkingMainActivityTest extends AppTestCase {

    @Test
    public void mainMapComesUp() throws Exception {
        ParkingMainActivity activity = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        waitFor(() -> true);
        assertNotNull(activity.findViewById(com.belvimex.bihutingche.R.id.bmapView));
    }
}
