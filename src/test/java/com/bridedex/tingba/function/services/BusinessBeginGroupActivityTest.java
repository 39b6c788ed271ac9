/*
 * Has a merchant fill in the group-deal form, pick dates, attach licence and shop photos and
 * publish. The result is then checked through the old API calls and by fetching the uploaded
 * images over HTTP. The helpers drive system pieces the screens start: photo answers camera and
 * crop requests by writing a JPEG, pickDate steers the date dialog, and photos runs a photo screen
 * and returns its result to the form. A second test sends bad saveGroup requests directly and
 * reads each refusal message in turn.
 */
package com.bridedex.tingba.function.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.OldApiTestCase;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BusinessBeginGroupActivityTest extends OldApiTestCase {

    /** Taps an empty photo slot, takes the photo with the camera (a JPEG written where it asks) and lets a crop keep it. */
    static void photo(Activity a, int slot) throws Exception {
        // Tapping an empty slot opens the photo-source popup, whose camera button starts the
        // capture.
        a.findViewById(slot).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_BtnPhotoGraph).performClick();
        // The camera request is started later, so it is polled for.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Keeps answering started activities until none is left, because answering the camera can
        // start a crop. Each one gets a 64x48 JPEG at quality 90 written to its EXTRA_OUTPUT path
        // and then RESULT_OK.
        for (Intent i; (i = shadowOf(a).peekNextStartedActivity()) != null; ) {
            Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out.getPath()));
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        }
    }

    /**
     * Opens the date dialog from the row and sets a date a given number of days from today: 0
     * keeps the dialog's own date, otherwise the target is set through the picker.
     */
    static void pickDate(Activity a, int row, int days) throws Exception {
        a.findViewById(row).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // For example, days = 10 starting from the 25th of a 30-day month gives the 5th of the
        // next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        // With no offset the preset date is accepted with the positive button.
        if (days == 0) d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else {
            // the month spinner, turned away and back, keeps the dialog open; the day spinner then closes it with the date
            DatePicker p = (DatePicker) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
            int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH), day = c.get(Calendar.DAY_OF_MONTH);
            // (m + 6) % 12 is always a different month; for instance March (2) becomes September
            // (8).
            p.updateDate(y, (m + 6) % 12, 1);
            // Day 2 is used when the target is the 1st, so the last update is always a real change
            // of day.
            p.updateDate(y, m, day == 1 ? 2 : 1);
            assertTrue(d.isShowing());
            p.updateDate(y, m, day);
        }
        // Waits for the dialog to close, which shows that the date was taken.
        waitFor(() -> !d.isShowing());
    }

    /** Opens the licence or shop photo screen from the form, takes photos into the slots and commits them back to the form. */
    static void photos(Activity form, int row, Class<? extends Activity> type, int... slots) throws Exception {
        form.findViewById(row).performClick();
        Intent to = shadowOf(form).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(type, to).setup().get();
        for (int slot : slots) photo(a, slot);
        a.findViewById(R.id.btn_Commit).performClick();
        // Hands the photo screen's result back to the form, which records the attached photos.
        shadowOf(form).receiveResult(to, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void merchantPublishesDealWithLicenceAndShopPhotos() throws Exception {
        oldLogin("13900914101");
        BusinessBeginGroupActivity a = Robolectric.buildActivity(BusinessBeginGroupActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinner_Province)).setSelection(12);
        waitFor(() -> ((Spinner) a.findViewById(R.id.spinner_City)).getAdapter() != null);
        waitFor(() -> ((Spinner) a.findViewById(R.id.spinner_Area)).getAdapter() != null);
        // The first area in the list is 鼓楼区, and it becomes the deal's area on the server.
        assertEquals("鼓楼区", ((Spinner) a.findViewById(R.id.spinner_Area)).getSelectedItem());
        int[] ids = {R.id.cedit_ShopName, R.id.cedit_Address, R.id.cedit_Phone, R.id.cedit_GroupName, R.id.cedit_ServerProject, R.id.edit_Cost,
                R.id.cedit_GroupDesc, R.id.edit_Cost4Group, R.id.cedit_MaxNumber, R.id.cedit_Mobile, R.id.cedit_Contacts};
        String[] values = {"东街口车护坊", "鼓楼区八一七北路12号", "0591-87000012", "镀晶套餐", "漆面镀晶", "680", "进口镀晶，一年质保", "399", "30", "13900914101", "王先生"};
        // ids and values are paired by index, so both arrays must keep the same length and order.
        for (int i = 0; i < ids.length; i++) ((TextView) a.findViewById(ids[i])).setText(values[i]);
        pickDate(a, R.id.layout_BeginDate, 0);
        // The end date is 10 days from today and the deadline 30 days.
        pickDate(a, R.id.layout_EndDate, 10);
        pickDate(a, R.id.layout_Deadline, 30);
        // Three licence slots are filled here and one shop slot below.
        photos(a, R.id.layout_BusinessLicense, BusinessLicenseActivity.class, R.id.img_1, R.id.img_2, R.id.img_3);
        photos(a, R.id.layout_ShopPhoto, ShopPhotoActivity.class, R.id.img_1);
        a.findViewById(R.id.btn_Commit).performClick();
        waitFor(a::isFinishing);
        assertEquals("团购发布成功", toast());
        // Searches for deals matching 镀晶 and takes the first, which is taken to be the one just
        // published.
        JSONObject deal = call(false, "getGroup", "镀晶", "0").getJSONArray("list").getJSONObject(0);
        String id = deal.getString("groupId");
        assertEquals("鼓楼区", deal.getString("area"));
        // Image processing finishes later, so this waits until the deal lists one image.
        waitFor(() -> call(false, "getGroupInfo", id).getJSONArray("imgList").length() == 1);
        assertEquals("680", call(false, "getGroupInfo", id).getString("cost"));
        // Each of the three licence images must be served at /img/g<id>_<seq>.jpg with HTTP 200.
        for (int seq = 1; seq <= 3; seq++)
            assertEquals(200, ((HttpURLConnection) new URL(Cons.URL.SERVERS + "/img/g" + id + "_" + seq + ".jpg").openConnection()).getResponseCode());
    }

    @Test
    public void dealNeedsItsAreaDatesAndServices() throws Exception {
        // The user is registered but not logged in through the app, because only raw calls follow.
        register("13900914102", "车主4102", "-");
        String today = LocalDate.now().toString(), later = LocalDate.now().plusDays(5).toString();
        String[] p = {"13900914102", "车护坊", "350000", "350100", "350203", "五四路1号", "0591-87000013", "洗车", "[{\"name\":\"洗车\",\"cost\":\"30\"}]",
                "描述", "20", "13900914102", later, today, later, "10", "王先生"};
        // The first request is refused for its area, 350203.
        assertEquals("所在地区不正确", call(true, "saveGroup", p).getString("msg"));
        // Fixing the area lets the request reach the date check.
        p[4] = "350102";
        assertTrue(call(true, "saveGroup", p).getString("msg").startsWith("团购日期不正确"));
        // Moving index 13 from today to the later date clears the date error.
        p[13] = later;
        p[8] = "[]";
        // An empty service list is then refused with the services, price or count message.
        assertEquals("服务项目、团购价格或人数不正确", call(true, "saveGroup", p).getString("msg"));
    }
}
