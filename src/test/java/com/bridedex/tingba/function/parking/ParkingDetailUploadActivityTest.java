/*
 * Follows a correction from a park's detail page to the server. A submit with nothing filled is
 * refused. A fee text and a photo picked through the popup are then added, and the photo is opened
 * in ImageReviewActivity and returned. The final submit is checked field by field against the
 * first correction TestServer recorded.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.TestServer;

public class ParkingDetailUploadActivityTest extends AppTestCase {

    @Test
    public void feeIsCorrectedWithAPhoto() throws Exception {
        login("13900300401");
        // The detail helper returns only after park 5's address has loaded, so the correct button
        // acts on a loaded page.
        ParkingDetailActivity detail = ParkingDetailActivityTest.open(5, "温泉公园停车场", 26.0905, 119.309);
        detail.findViewById(R.id.correct).performClick();
        ParkingDetailUploadActivity a = Robolectric.buildActivity(ParkingDetailUploadActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Ui.tap(a, "提交");
        // With no item chosen yet, the submit is refused with the toast 至少填一项嘛~.
        assertEquals("至少填一项嘛~", toast());

        a.findViewById(R.id.fee).performClick();
        ((EditText) a.findViewById(R.id.edit_text)).setText("每小时6元");
        a.findViewById(R.id.image).performClick();
        // The photo source popup is found through the application shadow, and its pick-photo
        // button must start an ACTION_GET_CONTENT intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked image comes back as a 64x48 bitmap in the data extra, after which the delete
        // badge must show.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.del).getVisibility());

        // With a photo set, tapping the image opens the review screen rather than the source
        // popup.
        a.findViewById(R.id.image).performClick();
        Intent review = shadowOf(a).getNextStartedActivity();
        ImageReviewActivity r = Robolectric.buildActivity(ImageReviewActivity.class, review).setup().get();
        assertNotNull(((android.widget.ImageView) r.findViewById(R.id.image)).getDrawable());
        r.findViewById(R.id.image).performClick();
        // The review result is passed on with no data, and the photo must stay, as the delete
        // badge shows.
        shadowOf(a).receiveResult(review, shadowOf(r).getResultCode(), null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.del).getVisibility());

        Ui.tap(a, "提交");
        waitFor(() -> a.isFinishing());
        assertEquals("感谢您的提交！", toast());
        // Index 0 is read as this submit's record. It must carry ParkId 5, IsFee 2, the fee text
        // and a non-null image.
        Map<String, Object> sent = TestServer.corrections().get(0);
        assertEquals(5, sent.get("ParkId"));
        assertEquals(2, sent.get("IsFee"));
        assertEquals("每小时6元", sent.get("FeeRule"));
        assertNotNull(sent.get("Image"));
    }
}
