/*
 * Drives the splash screen twice in one test. The first, plain launch must start BackgroundService
 * and open the three-page guide, whose start button leads to ParkingMainActivity. The second
 * launch comes after that first run and carries an "extral_url" extra. It must go straight to
 * ParkingMainActivity and hand the URL on unchanged.
 */
package com.bridedex.tingba;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.function.BackgroundService;
import com.bridedex.tingba.function.parking.ParkingMainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class WelcomeActivityTest extends AppTestCase {

    /**
     * Advancing the main looper 3 s lets the splash screen's delay run out, so it must have
     * finished and started its next screen, which is returned.
     */
    private static Intent splash(Intent launch) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenMapLaterRunsGoStraightToMap() throws Exception {
        Intent next = splash(new Intent());
        // The splash screen itself starts the background service; the test checks only that it was
        // asked for.
        assertEquals(BackgroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The start button stays hidden until the last page, index 2, is shown, so it is checked
        // before the swipe and tapped after.
        assertFalse(guide.findViewById(R.id.view_BtnStart).isShown());
        pager.setCurrentItem(2);
        guide.findViewById(R.id.view_BtnStart).performClick();
        assertEquals(ParkingMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        next = splash(new Intent().putExtra("extral_url", "http://127.0.0.1/a?clientact=10000"));
        assertEquals(ParkingMainActivity.class.getName(), next.getComponent().getClassName());
        // The URL must arrive unchanged in the map screen's intent.
        assertEquals("http://127.0.0.1/a?clientact=10000", next.getStringExtra("extral_url"));
    }
}
