/*
 * Walks from the settings screen to the feedback page and submits feedback first logged out, then
 * logged in. It also walks from About Us to the service agreement. Each screen is built from the
 * intent the previous one started.
 */
package com.bridedex.tingba.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.util.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackActivityTest extends OldApiTestCase {

    /** Old feedback from the old settings: logged out it asks for a login; logged in it is sent and the page closes. */
    @Test
    public void sendFeedback() throws Exception {
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_Feedback).performClick();
        // Builds the feedback screen from the intent that the settings click started.
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, started(settings, FeedbackActivity.class)).setup().get();
        ((TextView) a.findViewById(R.id.edit_Feedback)).setText("希望增加更多停车场");
        ((TextView) a.findViewById(R.id.cedit_Contact)).setText("13900800701");
        // With no sid, Commit starts the login screen instead of sending.
        SessionStore.getInstance().setSid(null);
        a.findViewById(R.id.btn_Commit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After logging in, the same screen sends the feedback, finishes and shows the success
        // toast.
        oldLogin("13900800701");
        a.findViewById(R.id.btn_Commit).performClick();
        waitFor(a::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
    }

    @Test
    public void aboutAndAgreement() throws Exception {
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_AboutUs).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(settings, AboutUsActivity.class)).setup().get();
        about.findViewById(R.id.btn_Agreement).performClick();
        ServiceAgreementActivity agreement = Robolectric.buildActivity(ServiceAgreementActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // The agreement paragraph opens with two full-width spaces as its indent.
        assertTrue(((TextView) agreement.findViewById(R.id.text_Part2Content1)).getText().toString().startsWith("　　用户应提供"));
    }
}
