/*
 * Drives the owner's withdrawal of income through its screens against the test server. The first
 * test has a renter rent lot 101, so the owner has income, certifies the owner and reads the
 * income before the withdrawal. It then walks the form, the SMS code screen and the confirm
 * dialog, and checks the drop both in the session and on the server. The second test shows the two
 * refusals: no real-name certification, then certification with no income. Each test logs in
 * before it builds a screen, since the screens act for whoever is logged in.
 */
package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.util.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestServer;

public class UserIncomeRecashActivityTest extends AppTestCase {
    static final String OWNER = "13800000001";

    @Test
    public void withdrawIncomeWithSmsCode() throws Exception {
        login("13900601101");
        // A different user rents the owner's lot first, so the owner has income to draw on.
        OwnerSupport.rent(101, true);
        TestServer.approveCertify(OWNER);
        // The income is read only after the rental and the certification, so the later subtraction
        // starts from the right figure.
        int earning = login(OWNER).getEarningMoney();
        // The amount is typed in yuan: "1.13" comes back below as 113 off the income figure.
        UserIncomeRecashActivity a = fill("1.13");
        Intent next = shadowOf(a).getNextStartedActivity();
        RecashCertifyActivity c = Robolectric.buildActivity(RecashCertifyActivity.class, next).setup().get();
        // The code screen asks for an SMS on its own, and the server's code for the owner can only
        // be read once that toast shows it was sent.
        waitFor(() -> "验证码已发送".equals(toast()));
        ((EditText) c.findViewById(R.id.edit_VerificationCode)).setText(TestServer.smsCode(OWNER));
        c.findViewById(R.id.ok).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.layout_btn_yes).performClick();
        waitFor(() -> c.findViewById(R.id.review) != null);
        // The session's copy of the user is checked apart from a fresh login, so both the screen's
        // local update and the server's record must show the 113 drop.
        assertEquals(earning - 113, SessionStore.getInstance().getUserInfo().getEarningMoney());
        NrUserInfo owner = login(OWNER);
        assertEquals(earning - 113, owner.getEarningMoney());
        // The wallet balance stays at zero, so the money came out of income and not out of the
        // balance.
        assertEquals(0, owner.getMoney() + owner.getSubMoney());
    }

    @Test
    public void withdrawalNeedsRealNameAndEnoughIncome() throws Exception {
        login("13900601102");
        UserIncomeRecashActivity a = fill("5");
        // With no real-name certification, the screen offers the link to certify instead of going
        // on.
        waitFor(() -> a.findViewById(R.id.to_real_name) != null);
        TestServer.approveCertify("13900601103");
        login("13900601103");
        // This user is certified but has no income, so any amount, here 0.5, is over the limit of
        // 0.0 that the toast names.
        UserIncomeRecashActivity b = fill("0.5");
        assertEquals("提现金额不能大于0.0元", toast());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    /**
     * Builds a fresh withdrawal screen, types a fixed account and the given amount, and taps OK.
     * What follows depends on the logged-in user, so callers log in first.
     */
    private static UserIncomeRecashActivity fill(String money) {
        UserIncomeRecashActivity a = Robolectric.buildActivity(UserIncomeRecashActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.recash_account)).setText("pay@example.com");
        ((EditText) a.findViewById(R.id.recash_money)).setText(money);
        a.findViewById(R.id.ok).performClick();
        return a;
    }
}
