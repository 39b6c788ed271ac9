/*
 * Opens the user agreement from the login screen's link and checks its text and its exit button.
 * The login screen is finished and taken fully through pause, stop and destroy before the
 * agreement screen is built, so only the agreement screen is live while it is checked.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UserRegProtocalActivityTest extends AppTestCase {

    @Test
    public void agreementOpensFromLoginAndShowsTheRawText() throws Exception {
        ActivityController<NewLoginActivity> login = Robolectric.buildActivity(NewLoginActivity.class).setup();
        ArrayList<View> links = new ArrayList<View>();
        // The link is found by its visible label, 《用户协议》.
        login.get().getWindow().getDecorView().findViewsWithText(links, "《用户协议》", View.FIND_VIEWS_WITH_TEXT);
        links.get(0).performClick();
        // The link must have started an activity; its intent is kept so the agreement screen can
        // be built from it.
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        login.get().finish();
        login.pause().stop().destroy();
        assertEquals(UserRegProtocalActivity.class.getName(), next.getComponent().getClassName());

        UserRegProtocalActivity act = Robolectric.buildActivity(UserRegProtocalActivity.class, next).setup().get();
        String text = ((TextView) act.findViewById(R.id.protocal)).getText().toString();
        // Passing the text as the failure message prints the whole agreement if the check fails.
        // The text must start with 用户协议 and mention 短信验证码登录.
        assertTrue(text, text.startsWith("用户协议") && text.contains("短信验证码登录"));
        act.findViewById(R.id.exit).performClick();
        // The exit view closes the screen itself.
        assertTrue(act.isFinishing());
    }
}
