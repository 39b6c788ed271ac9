/*
 * Posts a rated comment on a parking lot and checks that the lot's detail screen shows it. The
 * test logs in, opens the detail and starts CommentActivity from its comment header. It sets four
 * stars and checks the rating label. A two-character text is refused with a toast, and a longer
 * text is submitted, which finishes the screen with a thank-you toast. The RESULT_OK is then
 * handed back by hand, and the detail screen must list exactly one comment with the text, a masked
 * phone and the rating.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.widget.ColoredRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommentActivityTest extends AppTestCase {

    @Test
    public void ratingWithTextIsPostedAndShownOnTheDetail() throws Exception {
        login("13900300301");
        ParkingDetailActivity detail = ParkingDetailActivityTest.open(6, "屏山公园停车场", 26.095, 119.2985);
        detail.findViewById(R.id.head_comment).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, started).setup().get();
        assertEquals("屏山公园停车场", Ui.text(c, R.id.name));
        ((ColoredRatingBar) c.findViewById(R.id.rating)).setRating(4);
        // Four stars must show the label "较好".
        assertEquals("较好", Ui.text(c, R.id.rating_text));
        ((EditText) c.findViewById(R.id.edit_text)).setText("好停");
        Ui.tap(c, "提交");
        // "好停" has two characters, under the five-character minimum, so nothing is sent and the
        // screen stays open.
        assertEquals("评论内容至少需5字", toast());
        ((EditText) c.findViewById(R.id.edit_text)).setText("出入口宽敞，好停车");
        Ui.tap(c, "提交");
        waitFor(() -> c.isFinishing());
        assertEquals("感谢您的评价！", toast());

        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null);
        // The list may not exist yet, so it is null-checked first; exactly one comment, the one
        // just posted, is expected.
        waitFor(() -> detail.findViewById(R.id.xListView) != null && comments(detail).getCount() == 1);
        ListView list = (ListView) detail.findViewById(R.id.xListView);
        ListAdapter comments = comments(detail);
        View row = comments.getView(0, null, list);
        assertEquals("出入口宽敞，好停车", Ui.text(row, R.id.content));
        // The poster's phone 13900300301 shows as 139, four stars, then its last four digits 0301.
        assertEquals("139****0301", Ui.text(row, R.id.name));
        assertEquals(4f, ((ColoredRatingBar) row.findViewById(R.id.rating)).getRating(), 0);
    }

    /**
     * The list's adapter wraps the comments with header and footer rows; unwrapping it makes index
     * 0 the first comment.
     */
    private static ListAdapter comments(ParkingDetailActivity detail) {
        return ((HeaderViewListAdapter) ((ListView) detail.findViewById(R.id.xListView)).getAdapter()).getWrappedAdapter();
    }
}
