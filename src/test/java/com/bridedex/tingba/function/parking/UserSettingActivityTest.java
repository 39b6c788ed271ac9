/*
 * Tests the settings screen's push toggle, cache size and clearing, and logging out. Each check
 * that depends on saved state builds a fresh screen through open(), so it reads that state again
 * rather than reusing the first screen's view.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserSettingActivityTest extends AppTestCase {

    /**
     * Each call builds and sets up a new settings screen.
     */
    static UserSettingActivity open() {
        return Robolectric.buildActivity(UserSettingActivity.class).setup().get();
    }

    @Test
    public void pushTurnsOffAndOnAgain() throws Exception {
        // Clearing the sid leaves no session, so the exit button is hidden.
        SessionStore.getInstance().setSid(null);
        UserSettingActivity act = open();
        assertEquals(View.INVISIBLE, act.findViewById(R.id.exit).getVisibility());
        CheckBox push = (CheckBox) act.findViewById(R.id.check_box);
        // Push starts switched on.
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(act));
        // A new screen shows the stopped state, so the toggle's effect has been stored, not just
        // drawn.
        push = (CheckBox) open().findViewById(R.id.check_box);
        assertFalse(push.isChecked());
        push.performClick();
        // Turning it back on resumes push for the app.
        assertFalse(JPushInterface.isPushStopped(act));
    }

    @Test
    public void cacheSizeShowsAndClears() throws Exception {
        File file = new File(StringUtils.cachePath, "cache/park.jpg");
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // 3 << 20 is 3,145,728 bytes, so the shown size should be about 3 MB.
            f.setLength(3 << 20);
        }
        UserSettingActivity act = open();
        TextView size = (TextView) act.findViewById(R.id.file_size);
        // The pattern accepts 3.00MB to 3.09MB, leaving room for a little other cache content.
        waitFor(() -> size.getText().toString().matches("3\\.0\\dMB"));
        act.findViewById(R.id.clean_cache).performClick();
        waitFor(() -> "清除成功".equals(toast()));
        // After clearing, the size reads 0B and the file written above is gone.
        assertEquals("0B", size.getText().toString());
        assertFalse(file.exists());
    }

    @Test
    public void logOut() throws Exception {
        login("13900200031");
        UserSettingActivity act = open();
        act.findViewById(R.id.exit).performClick();
        assertEquals("退出成功", toast());
        // Logging out ends the session as well as closing the screen.
        assertFalse(SessionStore.getInstance().isLogin());
        assertTrue(act.isFinishing());
    }
}
