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
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.widget.ColoredRatingBar;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends AppTestCase {

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_Toast)).getText().toString();
    }

    /** Taps the view that shows this text (buttons the layouts name no id for). */
    static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static void submit(CommentActivity c, String text) {
        ((EditText) c.findViewById(R.id.edit_text)).setText(text);
        tap(c, "提交");
    }

    @Test
    public void ratingWithTextIsPostedAndShownOnTheDetail() throws Exception {
        login("13900300301");
        ParkingDetailActivity detail = ParkingDetailActivityTest.open(6, "屏山公园停车场", 26.095, 119.2985);
        detail.findViewById(R.id.head_comment).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, started).setup().get();
        assertEquals("屏山公园停车场", ((TextView) c.findViewById(R.id.name)).getText().toString());
        ((ColoredRatingBar) c.findViewById(R.id.rating)).setRating(4);
        assertEquals("较好", ((TextView) c.findViewById(R.id.rating_text)).getText().toString());
        submit(c, "好停");
        assertEquals("评论内容至少需5字", toast());
        submit(c, "出入口宽敞，好停车");
        waitFor(() -> c.isFinishing());
        assertEquals("感谢您的评价！", toast());

        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(() -> detail.findViewById(R.id.xListView) != null);
        ListView list = (ListView) detail.findViewById(R.id.xListView);
        ListAdapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> comments.getCount() == 1);
        View row = comments.getView(0, null, list);
        assertEquals("出入口宽敞，好停车", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("139****0301", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(4f, ((ColoredRatingBar) row.findViewById(R.id.rating)).getRating(), 0);
    }
}
