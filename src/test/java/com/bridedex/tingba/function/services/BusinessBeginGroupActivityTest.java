package com.bridedex.tingba.function.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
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
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BusinessBeginGroupActivityTest extends OldApiTestCase {

    /** Taps an empty photo slot, takes the photo with the camera (a JPEG written where it asks) and lets a crop keep it. */
    static void photo(Activity a, int slot) throws Exception {
        a.findViewById(slot).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_BtnPhotoGraph).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        for (Intent i; (i = shadowOf(a).peekNextStartedActivity()) != null; ) {
            Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out.getPath()));
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        }
    }

    static void pickDate(Activity a, int row, int days) throws Exception {
        a.findViewById(row).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        if (days == 0) d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((DatePicker) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> !d.isShowing());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void merchantPublishesDealWithLicenceAndShopPhotos() throws Exception {
        oldLogin("13900914101");
        BusinessBeginGroupActivity a = Robolectric.buildActivity(BusinessBeginGroupActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinner_Province)).setSelection(12);
        waitFor(() -> ((Spinner) a.findViewById(R.id.spinner_City)).getAdapter() != null);
        waitFor(() -> ((Spinner) a.findViewById(R.id.spinner_Area)).getAdapter() != null);
        assertEquals("鼓楼区", ((Spinner) a.findViewById(R.id.spinner_Area)).getSelectedItem());
        type(a, R.id.cedit_ShopName, "东街口车护坊");
        type(a, R.id.cedit_Address, "鼓楼区八一七北路12号");
        type(a, R.id.cedit_Phone, "0591-87000012");
        type(a, R.id.cedit_GroupName, "镀晶套餐");
        type(a, R.id.cedit_ServerProject, "漆面镀晶");
        type(a, R.id.edit_Cost, "680");
        type(a, R.id.cedit_GroupDesc, "进口镀晶，一年质保");
        type(a, R.id.edit_Cost4Group, "399");
        type(a, R.id.cedit_MaxNumber, "30");
        type(a, R.id.cedit_Mobile, "13900914101");
        type(a, R.id.cedit_Contacts, "王先生");
        pickDate(a, R.id.layout_BeginDate, 0);
        pickDate(a, R.id.layout_EndDate, 10);
        pickDate(a, R.id.layout_Deadline, 30);
        a.findViewById(R.id.layout_BusinessLicense).performClick();
        Intent toLicence = shadowOf(a).getNextStartedActivity();
        BusinessLicenseActivity licence = Robolectric.buildActivity(BusinessLicenseActivity.class, toLicence).setup().get();
        for (int slot : new int[] {R.id.img_1, R.id.img_2, R.id.img_3}) photo(licence, slot);
        licence.findViewById(R.id.btn_Commit).performClick();
        shadowOf(a).receiveResult(toLicence, shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());
        a.findViewById(R.id.layout_ShopPhoto).performClick();
        Intent toShop = shadowOf(a).getNextStartedActivity();
        ShopPhotoActivity shop = Robolectric.buildActivity(ShopPhotoActivity.class, toShop).setup().get();
        photo(shop, R.id.img_1);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.clear_img_1).getVisibility());
        shop.findViewById(R.id.btn_Commit).performClick();
        shadowOf(a).receiveResult(toShop, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        a.findViewById(R.id.btn_Commit).performClick();
        waitFor(a::isFinishing);
        assertEquals("团购发布成功", toast());
        JSONObject deal = call(false, "getGroup", "镀晶", "0").getJSONArray("list").getJSONObject(0);
        String id = deal.getString("groupId");
        assertEquals("鼓楼区", deal.getString("area"));
        waitFor(() -> call(false, "getGroupInfo", id).getJSONArray("imgList").length() == 1);
        assertEquals("680", call(false, "getGroupInfo", id).getString("cost"));
        for (int seq = 1; seq <= 3; seq++)
            assertEquals(200, ((HttpURLConnection) new URL(Cons.URL.SERVERS + "/img/g" + id + "_" + seq + ".jpg").openConnection()).getResponseCode());
    }
}
