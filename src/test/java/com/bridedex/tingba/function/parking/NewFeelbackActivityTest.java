/*
 * Checks the feedback screen opened from user settings after a login. A trimmed text under five
 * characters is refused with a toast and leaves the screen open. A longer text is sent and closes
 * the screen with a thanks toast.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewFeelbackActivityTest extends AppTestCase {

    @Test
    public void shortTextIsRefusedAndFeedbackIsSent() throws Exception {
        login("13900200041");
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        setting.findViewById(R.id.feel_back).performClick();
        NewFeelbackActivity act = Robolectric.buildActivity(NewFeelbackActivity.class, started(setting, NewFeelbackActivity.class)).setup().get();
        EditText text = (EditText) act.findViewById(R.id.edit_text);

        text.setText("  太慢了  ");
        // The surrounding spaces are not counted: the label reads 3/200 for the three characters
        // between them.
        assertEquals("3/200", ((TextView) act.findViewById(R.id.limit)).getText().toString());
        act.findViewById(R.id.submit).performClick();
        assertEquals("反馈内容不能少于5个字哟", toast());
        assertFalse(act.isFinishing());

        text.setText("导航到停车场的路线不对");
        act.findViewById(R.id.submit).performClick();
        // The thanks toast is waited for, unlike the refusal toast, which is read right after the
        // click.
        waitFor(() -> "感谢您的反馈！".equals(toast()));
        assertTrue(act.isFinishing());
    }
}
