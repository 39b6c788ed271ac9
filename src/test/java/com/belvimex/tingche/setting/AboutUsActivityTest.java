/*
 * Drives the about-us screen with Robolectric, reaching it from the user settings screen. The test
 * checks the shown version and follows the hotline popup to a call intent. It then opens the
 * WeChat page and checks that its button copies the shown account name to the clipboard and shows
 * a toast.
 */
package com.belvimex.tingche.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.wechat.AboutUseAtWechatActivity;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.function.parking.UserSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AboutUsActivityTest extends AppTestCase {

    @Test
    public void hotlineCallsAndWechatPageOpens() throws Exception {
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        setting.findViewById(R.id.about_us).performClick();
        // Robolectric does not launch the activities an app starts, so each next screen is built
        // here from a launch intent, taken from the settings screen the tap ran on.
        AboutUsActivity act = Robolectric.buildActivity(AboutUsActivity.class, started(setting, AboutUsActivity.class)).setup().get();
        assertEquals("V1.0", ((TextView) act.findViewById(R.id.version)).getText().toString());

        act.findViewById(R.id.tel).performClick();
        // The popup comes from the application shadow as the latest popup window shown anywhere in
        // the app, so it must be read right after the tap that opens it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.call_phone).performClick();
        // The popup's button must start a direct ACTION_CALL to the hotline, not only fill in the
        // dialer.
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        act.findViewById(R.id.at).performClick();
        AboutUseAtWechatActivity wechat = Robolectric.buildActivity(AboutUseAtWechatActivity.class, started(act, AboutUseAtWechatActivity.class)).setup().get();
        // The name is read off the screen, so the clipboard check holds whatever name the page
        // shows.
        String name = ((TextView) wechat.findViewById(R.id.text)).getText().toString();
        wechat.findViewById(R.id.btn).performClick();
        ClipboardManager clip = (ClipboardManager) wechat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(name, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("公众号名称已复制，可在微信中搜索关注", toast());
    }
}
