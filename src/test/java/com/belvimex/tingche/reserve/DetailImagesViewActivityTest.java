/*
 * Opens the order detail of a paid reservation for space 104, checks that it shows one image, and
 * taps the image area. startMe is then called with two other URLs before the viewer is built from
 * the Intent that was captured first. The viewer must still show a single page, and the test waits
 * until that page's image is loaded from the network.
 */
package com.belvimex.tingche.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.order.UserOrderDetailActivity;
import com.belvimex.tingche.user.order.UserOrderDetailActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailImagesViewActivityTest extends ReserveTestCase {

    @Test
    public void showsTheSpacesGuideImages() throws Exception {
        withCar("13900408001", 0);
        // The reservation runs from one to two hours from now.
        UserOrderDetailActivity d = UserOrderDetailActivityTest.open(reserve(104, 3600, 7200));
        assertEquals("1", text(d, R.id.detail_img_num));
        d.findViewById(R.id.detail_img_layout).performClick();
        Intent shown = shadowOf(d).getNextStartedActivity();
        // the viewer is built from its own Intent, whatever another viewer was opened with since
        DetailImagesViewActivity.startMe(d, new String[] { "http://localhost/a.png", "http://localhost/b.png" });
        DetailImagesViewActivity images = Robolectric.buildActivity(DetailImagesViewActivity.class, shown).setup().get();
        ViewPager pager = (ViewPager) images.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        ImageView image = (ImageView) pager.getChildAt(0);
        // A created-from resource id of -1 means the drawable didn't come from a resource, so a
        // placeholder from the app's resources wouldn't satisfy the wait.
        waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
    }
}
