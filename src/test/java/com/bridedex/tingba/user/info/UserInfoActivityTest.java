/*
 * Exercises the old profile screen's editors and its logout. open() taps a profile row, stores the
 * started intent in the shared started field, and builds the editor from it. commit() submits that
 * editor and replays its result to the profile, so each editor needs open() followed by commit().
 * Changes are checked on the profile labels and then by a fresh old-API login. The logout test
 * follows a deal purchase and a merchant form to the login prompt.
 */
package com.bridedex.tingba.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.function.services.BusinessBeginGroupActivity;
import com.bridedex.tingba.function.services.GroupDetailActivity;
import com.bridedex.tingba.function.services.OrderPayActivity;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.util.Md5Utils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.server.TestServer;

public class UserInfoActivityTest extends OldApiTestCase {
    /**
     * Both open() and commit() read this, so each test assigns it before using them.
     */
    UserInfoActivity info;
    /**
     * commit() replays this intent, so a second open() before commit() would replace the request
     * being answered.
     */
    IntentForResult started;

    <T extends Activity> T open(int row, Class<T> screen) {
        // Robolectric records the for-result start instead of launching it; the editor is then
        // built from that recorded intent.
        info.findViewById(row).performClick();
        started = shadowOf(info).getNextStartedActivityForResult();
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Submits the edit screen and hands its result back to the profile, as the system would. */
    void commit(Activity edit) throws Exception {
        edit.findViewById(R.id.btn_Commit).performClick();
        waitFor(edit::isFinishing);
        // Passes the editor's result code and result intent to the profile; the label checks after
        // each commit follow this delivery.
        shadowOf(info).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Old profile: nickname, plate, password and bound phone (with the code sent to the old phone) change on the server. */
    @Test
    public void editProfile() throws Exception {
        String phone = "13901001001", next = "13901001002";
        oldLogin(phone);
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UpdateNicknameActivity nick = open(R.id.btn_UpdateNickname, UpdateNicknameActivity.class);
        ((TextView) nick.findViewById(R.id.edit_NickName)).setText("老司机");
        commit(nick);
        assertEquals("老司机", text(R.id.text_Nickname));
        UpdatePlateNumberActivity plate = open(R.id.btn_UpdatePlate, UpdatePlateNumberActivity.class);
        ((Spinner) plate.findViewById(R.id.spinner_Plate)).setSelection(Arrays.asList(plate.getResources().getStringArray(R.array.plate_area)).indexOf("闽"));
        ((TextView) plate.findViewById(R.id.edit_PlateNum)).setText("A12345");
        commit(plate);
        assertEquals("闽 A12345", text(R.id.text_PlateHead) + " " + text(R.id.text_PlateNum));
        UpdatePasswordActivity psw = open(R.id.btn_UpdatePsw, UpdatePasswordActivity.class);
        // The old-password field gets secret1 and both new fields get secret2; the later login
        // with secret2 proves the change reached the server.
        for (int id : new int[] {R.id.edit_OldPassword, R.id.edit_NewPassword, R.id.edit_AgainPassword})
            ((TextView) psw.findViewById(id)).setText(id == R.id.edit_OldPassword ? "secret1" : "secret2");
        commit(psw);
        assertEquals("密码修改成功", toast());
        UpdatePhoneActivity mob = open(R.id.btn_UpdateBindPhone, UpdatePhoneActivity.class);
        mob.findViewById(R.id.btn_GetVerificationCode).performClick();
        // The code is sent to the currently bound phone, not the new one, so it is read for phone.
        waitFor(() -> TestServer.smsCode(phone) != null);
        ((TextView) mob.findViewById(R.id.edit_NewPhone)).setText(next);
        ((TextView) mob.findViewById(R.id.edit_VerificationCode)).setText(TestServer.smsCode(phone));
        commit(mob);
        // The new number shows masked, with its middle four digits replaced by asterisks.
        assertEquals("139****1002", text(R.id.text_BindPhone));
        // Logging in with the new phone and the MD5 of the new password checks both on the server;
        // the plate comes back joined with a hyphen.
        JSONObject login = call(false, "login", next, Md5Utils.getMD5Str("secret2"));
        assertEquals("老司机 闽-A12345", login.getString("name") + " " + login.getString("plateNumber"));
    }

    /** Old profile's logout ends the old login too: buying a deal or a merchant's submit afterwards asks for login. */
    @Test
    public void logoutThenBuyAsksLogin() throws Exception {
        oldLogin("13901001003");
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_Logout).performClick();
        // Logout must remove userId from the "user" preferences.
        assertNull(info.getSharedPreferences("user", 0).getString("userId", null));
        GroupDetailActivity deal = Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("groupId", "1")).setup().get();
        // The buy tap waits until the deal's name has loaded.
        waitFor(() -> ((TextView) deal.findViewById(R.id.text_GroupName)).length() > 0);
        deal.findViewById(R.id.text_BtnGoToBuy).performClick();
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, started(deal, OrderPayActivity.class)).setup().get();
        pay.findViewById(R.id.text_BtnPay).performClick();
        assertEquals("请先登录", toast());
        // The pay tap must also have started the login screen; the returned intent is not needed.
        started(pay, LoginActivity.class);
        // The merchant form is opened without extras and must give the same login prompt.
        BusinessBeginGroupActivity shop = Robolectric.buildActivity(BusinessBeginGroupActivity.class).setup().get();
        shop.findViewById(R.id.btn_Commit).performClick();
        assertEquals("请先登录", toast());
    }
}
