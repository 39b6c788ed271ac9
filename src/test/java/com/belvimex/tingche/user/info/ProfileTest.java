/*
 * Tests the user info screen with Robolectric, each test under its own fresh login. One test picks
 * an album photo, crops it and checks that the avatar shows and the server holds a picture URL.
 * Another sets nickname, sex and age and reads them back from the server. A third refuses bad
 * real-name entries, then submits a valid one with an ID photo and sees it stored.
 */
package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpUserInfo;
import com.bridedex.tingba.net.rsp.NrUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestCase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fetches the logged-in user from the server, so each test checks stored values and not only
     * what the screen shows.
     */
    static NrUserInfo serverUser() throws Exception {
        return (NrUserInfo) send(new NpUserInfo()).returnObject;
    }

    /** Picks a photo from the album through the screen's photo menu, as the user does after tapping the picture. */
    static void pickPhoto(Activity a) {
        // The photo menu is taken as the app's latest popup window, so the caller must have just
        // tapped what opens it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result carries a 300×300 bitmap in its "data" extra instead of a picked image URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        login("13900520001");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        a.findViewById(R.id.head_txt).performClick();
        pickPhoto(a);
        // After the pick, the info screen starts the crop screen, which is built from that intent.
        Intent cut = shadowOf(a).getNextStartedActivity();
        ImageCutActivity c = Robolectric.buildActivity(ImageCutActivity.class, cut).setup().get();
        c.findViewById(R.id.chip).performClick();
        waitFor(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The crop result is handed back with no data; the screen still shows a drawable, and the
        // server has a picture URL.
        shadowOf(a).receiveResult(cut, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) a.findViewById(R.id.head_img)).getDrawable());
        assertNotNull(serverUser().getHeadImgUrl());
    }

    @Test
    public void nicknameSexAndAge() throws Exception {
        login("13900520002");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        a.findViewById(R.id.name_layout).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        UserNameSettingActivity n = Robolectric.buildActivity(UserNameSettingActivity.class, i).setup().get();
        ((TextView) n.findViewById(R.id.edit)).setText("小林");
        n.findViewById(R.id.btn_titlebar_right).performClick();
        waitFor(n::isFinishing);
        // The result intent carries no extras, yet the screen then shows 小林.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent());
        assertEquals("小林", text(a, R.id.name));
        a.findViewById(R.id.sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();   // the wheel starts on 女
        waitFor(() -> text(a, R.id.sex).equals("女"));
        a.findViewById(R.id.age_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();   // and on 80后
        waitFor(() -> text(a, R.id.age).equals("80后"));
        NrUserInfo u = serverUser();
        // The sex picked as 女 is stored on the server as 0.
        assertEquals("小林 0 80后", u.getNickName() + " " + u.getSex() + " " + u.getAge());
    }

    @Test
    public void realNameCertification() throws Exception {
        login("13900520003");
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        u.findViewById(R.id.certify_layout).performClick();
        Intent i = shadowOf(u).getNextStartedActivity();
        UserCertifyActivity a = Robolectric.buildActivity(UserCertifyActivity.class, i).setup().get();
        // The certify screen loads before it shows its save button.
        waitFor(() -> a.findViewById(R.id.save) != null);
        ((TextView) a.findViewById(R.id.name_edit)).setText("林一");
        ((TextView) a.findViewById(R.id.id_edit)).setText("35010219");
        a.findViewById(R.id.save).performClick();
        // "35010219" is only eight characters and is refused. The 18-character number below passes
        // that check and fails next on the missing front photo.
        assertEquals("请填写正确身份证号", toast());
        ((TextView) a.findViewById(R.id.id_edit)).setText("350102199001011234");
        a.findViewById(R.id.save).performClick();
        assertEquals("身份证正面照不能为空", toast());
        a.findViewById(R.id.id_img).performClick();
        pickPhoto(a);
        a.findViewById(R.id.save).performClick();
        // Submitting moves the screen to view type 11, and the server then reports real-name
        // status 1.
        waitFor(() -> a.getCViewType() == 11);
        assertEquals(1, serverUser().getRealNameStatus());
        // A new screen built from the same intent reaches view type 11 on its own, so that state
        // is loaded, not held by the first screen.
        UserCertifyActivity again = Robolectric.buildActivity(UserCertifyActivity.class, i).setup().get();
        waitFor(() -> again.getCViewType() == 11);
    }
}
