/*
 * Drives the user's plate list and its edit screen with Robolectric, entering plates through the
 * on-screen province and letter keyboards. Each save returns to the list through a hand-delivered
 * activity result. The server's copy of the user's cars is read back after each step. One test
 * adds a plate after two rejected entries, edits it and swipe-deletes it.
 */
package com.belvimex.tingche.user.carport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpUserInfo;
import com.bridedex.tingba.net.rsp.NrUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarportTest extends AppTestCase {

    /**
     * Builds a single event with down and event time 0 and no meta state, and dispatches it
     * straight to the view, outside any input queue.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the key with this label on the keyboard that is showing. */
    static void tapKey(Activity a, int keyboardId, String label) {
        KeyboardView kv = (KeyboardView) a.findViewById(keyboardId);
        assertEquals(View.VISIBLE, kv.getVisibility());
        for (Keyboard.Key k : kv.getKeyboard().getKeys())
            if (label.equals(String.valueOf(k.label))) {
                // A key is hit at its centre: a key at x 0 and 60 wide is touched at x 30.
                touch(kv, MotionEvent.ACTION_DOWN, k.x + k.width / 2f, k.y + k.height / 2f);
                touch(kv, MotionEvent.ACTION_UP, k.x + k.width / 2f, k.y + k.height / 2f);
                return;
            }
        // No key carries the label, so the test fails with the label as its message.
        fail(label);
    }

    /** Swipes the row of a swipe list to the left and taps the delete button it uncovers. */
    public static void swipeDelete(ListView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe runs from 10 px inside the row's right edge to 400 px inside it: on a 1080 px
        // row, from 1070 to 680.
        touch(list, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getWidth() - 400, y);
        touch(list, MotionEvent.ACTION_UP, row.getWidth() - 400, y);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
    }

    /** Enters a plate through the province and letter keyboards and the number field, and saves. */
    static void enterPlate(UserCarportEditActivity e, String province, String letter, String number) {
        // A touch-down on the province field opens the province keyboard, which tapKey asserts is
        // visible.
        touch(e.findViewById(R.id.province), MotionEvent.ACTION_DOWN, 1, 1);
        tapKey(e, R.id.province_keyboard, province);
        // The province tap must have switched to the letter keyboard, which tapKey asserts is
        // visible before tapping.
        tapKey(e, R.id.letter_keyboard, letter);
        ((TextView) e.findViewById(R.id.edit_text)).setText(number);
        e.findViewById(R.id.ok).performClick();
    }

    static String plates() throws Exception {
        // Reads the plates the server holds for the logged-in user, printed as a list such as
        // "[闽AB1234]", so the UI flow is checked against stored data.
        return String.valueOf(((NrUserInfo) send(new NpUserInfo()).returnObject).getUserCar().stream().map(c -> c.getCarNo()).toList());
    }

    /** Runs the edit screen its caller started and hands its result back. */
    static UserCarportEditActivity edit(UserCarportActivity a) {
        // peekNextStartedActivity leaves the intent queued, so returnTo can still take it with
        // getNextStartedActivity when it delivers the result.
        return Robolectric.buildActivity(UserCarportEditActivity.class, shadowOf(a).peekNextStartedActivity()).setup().get();
    }

    static void returnTo(UserCarportActivity a, UserCarportEditActivity e) throws Exception {
        // The result is taken only once the edit screen is finishing, since before that its result
        // code and intent may not be set.
        waitFor(e::isFinishing);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    @Test
    public void addEditAndSwipeDeletePlates() throws Exception {
        login("13900530001");
        UserCarportActivity a = Robolectric.buildActivity(UserCarportActivity.class).setup().get();
        a.findViewById(R.id.add_now).performClick();
        UserCarportEditActivity e = edit(a);
        // Three digits are rejected for length, and "12-45" for its dash. "b1234" is accepted and
        // stored upper-cased, as 闽AB1234.
        enterPlate(e, "闽", "A", "123");
        assertEquals("请输入5位车牌号", toast());
        enterPlate(e, "闽", "A", "12-45");
        assertEquals("车牌号必须为大写字母和数字", toast());
        enterPlate(e, "闽", "A", "b1234");
        returnTo(a, e);
        waitFor(() -> a.findViewById(R.id.list) != null);
        ListView list = (ListView) a.findViewById(R.id.list);
        assertEquals("[闽AB1234]", plates());
        // The first plate sits at list position and child 1, not 0.
        list.performItemClick(list.getChildAt(1), 1, 0);
        e = edit(a);
        assertEquals("B1234", ((TextView) e.findViewById(R.id.edit_text)).getText().toString());
        enterPlate(e, "粤", "C", "88888");
        returnTo(a, e);
        waitFor(() -> ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString().equals("粤C88888"));
        assertEquals("[粤C88888]", plates());
        // The delete needs no result hand-back; with no plate left, the list screen shows its
        // add_now view again.
        swipeDelete(list, list.getChildAt(1));
        waitFor(() -> a.findViewById(R.id.add_now) != null);
        assertEquals("[]", plates());
    }
}
